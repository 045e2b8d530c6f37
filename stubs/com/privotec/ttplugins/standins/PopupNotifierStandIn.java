/*
 * Stand-in for the SDK's PopupNotifier plugin, which is not part of this program: it passes the
 * game the pause and resume that popups ask for. It keeps each action asked, in order.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.PopupNotifier;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PopupNotifierStandIn implements PopupNotifier, TTPService {
    private static final String TAG = "PopupNotifier";
    private final List<Action> mActions = new ArrayList<>();

    public PopupNotifierStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public synchronized void requestPopupAction(Action action, String requester) {
        Log.d(TAG, action + " asked by " + requester);
        mActions.add(action);
    }

    public synchronized List<Action> getActions() {
        return new ArrayList<>(mActions);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
