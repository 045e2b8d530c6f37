/*
 * Stand-in for ironSource's SDK (not on the registry this build reaches), consent and lifecycle
 * calls only: it keeps what it was told.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronSource {
    private static Boolean sConsent;
    private static final Map<String, String> sMetaData = new HashMap<>();
    private static final List<String> sLifecycle = new ArrayList<>();

    public static synchronized void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static synchronized void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    public static synchronized void onResume(Activity activity) {
        sLifecycle.add("onResume " + activity);
    }

    public static synchronized void onPause(Activity activity) {
        sLifecycle.add("onPause " + activity);
    }

    /** The consent told, or null before any. */
    public static synchronized Boolean getConsent() {
        return sConsent;
    }

    public static synchronized String getMetaData(String key) {
        return sMetaData.get(key);
    }

    /** Each onResume and onPause told, as "onResume ACTIVITY", in order. */
    public static synchronized List<String> getLifecycle() {
        return new ArrayList<>(sLifecycle);
    }
}
