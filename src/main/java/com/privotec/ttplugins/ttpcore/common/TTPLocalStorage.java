/*
 * Wraps one private SharedPreferences file with typed getters and setters. It is opened through
 * the application context, so the instance holds no activity. Each write uses apply(), which
 * updates memory at once and disk later, so reads see the new value immediately.
 */
package com.privotec.ttplugins.ttpcore.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own key-value storage (SharedPreferences), kept across launches. */
public class TTPLocalStorage {
    private static final String PREFS_NAME = "TTPLocalStorage";
    private final SharedPreferences mPrefs;

    public TTPLocalStorage(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored string, or null when the key was never set. */
    public String getString(String key) {
        // A null default, which FilesConfigDownloader takes as no file stored yet for a url.
        return mPrefs.getString(key, null);
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * After removal, getString returns null and the typed getters return their given default
     * again.
     */
    public void delete(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
