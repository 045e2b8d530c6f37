/*
 * Stand-in for Firebase Remote Config (not on the registry this build reaches): serves the values
 * that a test's own call publishes, as the Firebase console would. fetchAndActivate fetches the
 * published values and makes them the active ones, which getAll returns until the next fetch.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private static Map<String, String> sConsoleValues = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** Not a Firebase member: publishes the values as the console would (a test's own call). */
    public static synchronized void setConsoleValues(Map<String, String> values) {
        sConsoleValues = new HashMap<>(values);
    }

    /** Finished at once; its result tells whether the fetched values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            Map<String, String> fetched = new HashMap<>(sConsoleValues);
            boolean changed = !fetched.equals(mActive);
            mActive = fetched;
            return Tasks.forResult(changed);
        }
    }

    /**
     * Fetched values only; Firebase also returns in-app default keys, which this stub cannot set.
     */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        synchronized (FirebaseRemoteConfig.class) {
            for (Map.Entry<String, String> entry : mActive.entrySet()) {
                String value = entry.getValue();
                all.put(entry.getKey(), () -> value);
            }
        }
        return all;
    }
}
