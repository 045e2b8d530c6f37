/*
 * Two probe services that record what the service manager gave them when they were built. First
 * keeps the global config and looks up Second straight away. It also registers a lifecycle
 * listener that appends "start", the session state's name or "paused" to heard, in the order the
 * events arrive. Second looks up First, so together the pair shows which services already exist
 * while each one is being constructed.
 */
package com.privotec.ttplugins.ttpcore;

import android.os.Bundle;

import com.privotec.ttplugins.ttpcore.interfaces.delegates.AppLifeCycleOptionalListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Services of the "core" test game, recording what they find at the start and what they hear. */
public class ProbeServices {
    public static class First {
        final Second secondAtStart;
        final JSONObject globalConfig;
        final List<String> heard = new ArrayList<>();

        public First(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
            this.globalConfig = globalConfig;
            secondAtStart = serviceMap.getService(Second.class);
            serviceMap.getService(TTPAppLifeCycleMgr.class).register(new AppLifeCycleOptionalListener() {
                @Override
                public void onStart(Bundle bundle) {
                    heard.add("start");
                }

                @Override
                public void onResume(TTPSessionMgr.SessionState sessionState) {
                    // The enum name, for example APP_START, RESUME or NEW_SESSION, as the
                    // lifecycle test expects.
                    heard.add(sessionState.name());
                }

                @Override
                public void onPaused() {
                    heard.add("paused");
                }
            });
        }
    }

    public static class Second {
        final First firstAtStart;

        public Second(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
            firstAtStart = serviceMap.getService(First.class);
        }
    }
}
