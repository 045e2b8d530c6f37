package com.privotec.ttplugins.ttpcore.interfaces.internal;

/** Sends a message to the Unity engine: the method the game's script receives and its argument. */
public interface TTPUnityMessenger {
    /**
     * The message is one string, so structured data has to be serialized first.
     */
    void unitySendMessage(String methodName, String message);
}
