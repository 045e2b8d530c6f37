package com.privotec.ttplugins.ttpcore.interfaces;

import org.json.JSONObject;

import java.util.Set;

public interface RemoteConfig {
    interface Listener {
        /** The fetched values of the parameters the listener asked for. */
        void onRemoteConfigReady(JSONObject parameters);
    }

    boolean isEnabled();

    /**
     * Each call ties one listener to its own parameter set; nothing here removes it.
     */
    void addListener(Listener listener, Set<String> parameters);
}
