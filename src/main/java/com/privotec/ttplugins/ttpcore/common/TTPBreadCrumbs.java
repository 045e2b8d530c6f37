package com.privotec.ttplugins.ttpcore.common;

import android.util.Log;

/** Marks the steps the SDK takes in the log, for reading back after a crash. */
public class TTPBreadCrumbs {
    private static final String TAG = "TTPBreadCrumbs";

    /**
     * Goes only to the log at debug level; nothing is stored.
     */
    public static void writeBreadCrumb(String crumb) {
        Log.d(TAG, crumb);
    }
}
