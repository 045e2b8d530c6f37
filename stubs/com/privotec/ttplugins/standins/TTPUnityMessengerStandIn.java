/*
 * Stand-in for the Unity engine's side of the SDK (its messenger plugin): it keeps each message
 * it is sent, in order, as the game's scripts would receive them.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPUnityMessenger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TTPUnityMessengerStandIn implements TTPUnityMessenger, TTPService {
    private static final String TAG = "UnityMessenger";
    private final List<String> mMessages = new ArrayList<>();

    public TTPUnityMessengerStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public synchronized void unitySendMessage(String methodName, String message) {
        Log.d(TAG, methodName + "(" + message + ")");
        mMessages.add(methodName + ":" + message);
    }

    /** Each message as "method:argument". */
    public synchronized List<String> getMessages() {
        return new ArrayList<>(mMessages);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
