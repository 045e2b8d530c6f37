/*
 * Passes sign-in results and sign-outs to Unity as messages: OnSignIn carries "true" or "false"
 * from String.valueOf, and OnSignOut carries an empty string.
 */
package com.privotec.ttplugins.tt_plugins_social.unity;

import com.privotec.ttplugins.tt_plugins_social.TTPSocialDelegate;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPUnityMessenger;

/** Tells the game's Unity scripts of sign-in and sign-out through the Unity messenger. */
public class TTPUnitySocialDelegate implements TTPSocialDelegate {
    /**
     * The single target of both messages, fixed at construction.
     */
    private final TTPUnityMessenger mMessenger;

    public TTPUnitySocialDelegate(TTPUnityMessenger messenger) {
        mMessenger = messenger;
    }

    @Override
    public void onSignIn(boolean success) {
        mMessenger.unitySendMessage("OnSignIn", String.valueOf(success));
    }

    @Override
    public void onSignOut() {
        mMessenger.unitySendMessage("OnSignOut", "");
    }
}
