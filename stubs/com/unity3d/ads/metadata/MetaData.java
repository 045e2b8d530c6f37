/*
 * Stand-in for Unity Ads' MetaData (not on the registry this build reaches): entries set on one
 * take effect when it is committed, and the SDK keeps every committed entry.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> sCommitted = new HashMap<>();
    private final Map<String, Object> mEntries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        mEntries.put(key, value);
    }

    /**
     * Kept in memory only here, unlike Unity Ads, which writes committed entries to its storage.
     */
    public void commit() {
        synchronized (sCommitted) {
            sCommitted.putAll(mEntries);
        }
    }

    /** A committed entry, or null. */
    public static Object getCommitted(String key) {
        synchronized (sCommitted) {
            return sCommitted.get(key);
        }
    }
}
