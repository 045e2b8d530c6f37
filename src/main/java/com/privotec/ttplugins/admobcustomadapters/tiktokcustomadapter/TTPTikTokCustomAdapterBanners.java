/*
 * Bridges an AdMob custom-event banner request to an express ad from the openadsdk library.
 * requestBannerAd stores the AdMob listener and context and parses the server parameter into keys.
 * It then initializes the SDK through the wrapper and asks it for a banner at the requested size.
 * The first ad returned gets the shared interaction listener and a dislike callback, and is then
 * rendered. Render results, clicks and shows go to the stored listener, and a dislike choice is
 * reported as a close. The ad is kept in a field so onDestroy can release it.
 */
package com.privotec.ttplugins.admobcustomadapters.tiktokcustomadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.List;

public class TTPTikTokCustomAdapterBanners implements CustomEventBanner {
    private static final String TAG = TTPTikTokCustomAdapterBanners.class.getSimpleName();
    /**
     * Set by requestBannerAd; every SDK callback below forwards through it, so requestBannerAd
     * must run first.
     */
    private CustomEventBannerListener mAdmobListener;
    /**
     * bindDislike casts this to Activity, so a non-Activity context here would throw
     * ClassCastException there.
     */
    private Context mContext;
    /**
     * First ad from the latest load; stays null until a non-empty load arrives.
     */
    private TTNativeExpressAd mTTNativeExpressAd;

    /**
     * Attached to each loaded ad, mapping the SDK's express-ad events onto AdMob banner events.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener mExpressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            Log.v(TAG, "onAdClicked");
            if (mAdmobListener != null) {
                mAdmobListener.onAdClicked();
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            Log.v(TAG, "onAdShow");
            // An SDK impression is reported to AdMob as the banner opening.
            if (mAdmobListener != null) {
                mAdmobListener.onAdOpened();
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            Log.e(TAG, " onBannerFailed::code:" + code + "," + message);
            if (mAdmobListener != null) {
                // The SDK's render error code is passed through unchanged as the AdMob failure
                // code.
                mAdmobListener.onAdFailedToLoad(code);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Log.v(TAG, "onRenderSuccess");
            if (mAdmobListener != null) {
                // AdMob receives the rendered view, so a load counts as successful only once
                // rendering completes, not when the ad arrives.
                mAdmobListener.onAdLoaded(view);
            }
        }
    };

    private void bindDislike(TTNativeExpressAd ad) {
        // Only choosing a dislike option closes the banner; cancel and refuse leave it as is.
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.v(TAG, " onSelected::" + position);
                mAdmobListener.onAdClosed();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, final MediationAdRequest mediationAdRequest, Bundle bundle) {
        Log.v(TAG, "requestBannerAd:: " + serverParameter);
        mAdmobListener = customEventBannerListener;
        mContext = context;
        TTPTikTokSdkWrapper.TikTokKeys keys = TTPTikTokSdkWrapper.getInstance().parseTikTokKeys(serverParameter);
        if (keys.valid) {
            TTPTikTokSdkWrapper.getInstance().initSdk(context, keys.appId, keys.appName);
            // The AdSize width and height are passed straight to the wrapper as the banner
            // dimensions.
            TTPTikTokSdkWrapper.getInstance().loadBannersAd(keys.placementId, adSize.getWidth(), adSize.getHeight(), new TTPTikTokSdkWrapper.BannersListener() {
                @Override
                public void onError(int code, String message) {
                    // The wrapper's error code is forwarded unchanged.
                    mAdmobListener.onAdFailedToLoad(code);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    Log.v(TAG, "onNativeExpressAdLoad");
                    if (null == ads || ads.size() == 0) {
                        Log.v(TAG, "onNativeExpressAdLoad:ads == null || ads.size() == 0");
                        // An empty or null result is reported to AdMob as no fill.
                        mAdmobListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        return;
                    }
                    // Only the first ad is used; any further ads in the list are ignored.
                    mTTNativeExpressAd = ads.get(0);
                    mTTNativeExpressAd.setExpressInteractionListener(mExpressAdInteractionListener);
                    bindDislike(mTTNativeExpressAd);
                    // Rendering reports back through the listener attached above, which calls
                    // onAdLoaded or onAdFailedToLoad.
                    mTTNativeExpressAd.render();
                }
            });
        } else {
            Log.e(TAG, "not able to parse optional param for Tik Tok keys. will not request interstitial");
            // With unparseable keys the SDK is neither initialized nor asked for an ad.
            mAdmobListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }

    }

    @Override
    public void onDestroy() {
        // Null when no ad has been loaded yet or the load returned nothing.
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
