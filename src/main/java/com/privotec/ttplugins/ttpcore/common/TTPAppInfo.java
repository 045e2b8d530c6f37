package com.privotec.ttplugins.ttpcore.common;

import android.app.Activity;

/** The game's activity, as the start was given it. */
public class TTPAppInfo {
    private final Activity mActivity;

    /**
     * Holds the activity for as long as this object lives.
     */
    public TTPAppInfo(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
