package com.privotec.ttplugins.ttpcore.common.houseinterstitial;

import android.app.Activity;

import com.privotec.ttplugins.ttpcore.interfaces.delegates.TTPHouseInterstitialListener;

import java.lang.ref.WeakReference;

/**
 * Makes the house interstitials that the mediation adapters show. The start hands it the game's
 * activity, over which each house interstitial shows.
 */
public class TTPHouseInterstitialFactory {
    private static final TTPHouseInterstitialFactory sInstance = new TTPHouseInterstitialFactory();

    /**
     * Weak, so the static instance does not keep a finished activity alive. It is null until
     * setActivity.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static TTPHouseInterstitialFactory getInstance() {
        return sInstance;
    }

    /**
     * Each start replaces the activity; later interstitials show over the newest one.
     */
    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public TTPHouseInterstitial createHouseInterstitial(TTPHouseInterstitialListener listener) {
        // The activity is taken at creation, not when the interstitial shows.
        return new TTPHouseInterstitial(mActivity.get(), listener);
    }
}
