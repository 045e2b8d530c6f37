/*
 * Stand-in for Google Mobile Ads' AdView (see MobileAds): a plain banner view. A load is answered
 * on the main looper; a filled one reports loaded, an impression and its ad unit's paid event.
 * Like the real view, it takes its ad size and its ad unit id once each.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private OnPaidEventListener mOnPaidEventListener;
    private ResponseInfo mResponseInfo;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdSize(AdSize adSize) {
        if (mAdSize != null) throw new IllegalStateException("This AdView already has an ad size");
        mAdSize = adSize;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (mAdUnitId != null) throw new IllegalStateException("This AdView already has an ad unit id");
        mAdUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return mOnPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /** The response of the latest filled load, or null before one. */
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    /**
     * No check for a missing ad size here, and a missing unit id gets an invalid-request answer;
     * the real view throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        final String adUnitId = mAdUnitId;
        MobileAds.serve(adUnitId, request, new AdLoadCallback<ResponseInfo>() {
            @Override
            public void onAdLoaded(ResponseInfo response) {
                mResponseInfo = response;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                    mAdListener.onAdImpression();
                }
                MobileAds.reportPaid(adUnitId, mOnPaidEventListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (mAdListener != null) mAdListener.onAdFailedToLoad(error);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
