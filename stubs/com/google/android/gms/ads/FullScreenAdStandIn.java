/*
 * Part of the Google Mobile Ads stand-in (see MobileAds), not of the real library: what an app-open
 * and an interstitial ad share. Shown, it reports shown, impression and its ad unit's paid event
 * on the main looper, and stays on screen until MobileAds.closeShownAd().
 */
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAdStandIn {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;

    protected FullScreenAdStandIn(String adUnitId, ResponseInfo responseInfo) {
        mAdUnitId = adUnitId;
        mResponseInfo = responseInfo;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return mFullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return mOnPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn, unlike the real ads, which open over it.
     */
    public void show(Activity activity) {
        MobileAds.onMainLooper(() -> {
            MobileAds.shown(this);
            FullScreenContentCallback callback = mFullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            MobileAds.reportPaid(mAdUnitId, mOnPaidEventListener);
        });
    }

    void dismiss() {
        if (mFullScreenContentCallback != null) mFullScreenContentCallback.onAdDismissedFullScreenContent();
    }

    /** Loads an ad of the unit from the stand-in's ad server; made is how a filled load becomes the ad. */
    protected static <T> void load(String adUnitId, AdRequest request, AdLoadCallback<T> callback,
                                   java.util.function.Function<ResponseInfo, T> made) {
        MobileAds.serve(adUnitId, request, new AdLoadCallback<ResponseInfo>() {
            @Override
            public void onAdLoaded(ResponseInfo response) {
                callback.onAdLoaded(made.apply(response));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
