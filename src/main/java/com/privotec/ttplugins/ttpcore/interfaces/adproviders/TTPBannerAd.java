/*
 * A banner ad backed by a view that the host puts in its layout; size and ad unit id are set
 * before loading, and pause, resume, show and hide are passed in.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import android.util.Pair;
import android.view.View;

public interface TTPBannerAd extends TTPAd {
    void loadAd(String key);

    boolean isLoaded();

    void onResume();

    void onPause();

    void setAdSize(TTPAdSize adSize);

    void setAdUnitId(String adUnitId);

    View getAdView();

    void setListener(TTPBannerAdListener listener);

    /** Width and height in dp. */
    Pair<Integer, Integer> getAdaptiveBannerSize();

    void notifyHide();

    void notifyShow();
}
