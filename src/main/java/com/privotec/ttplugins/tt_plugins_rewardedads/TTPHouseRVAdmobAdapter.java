/*
 * Presents the house interstitial to AdMob as a rewarded ad through the Adapter API. initialize
 * reports success immediately, and loadRewardedAd succeeds at once and keeps the callback AdMob
 * returns. showAd creates and shows a fresh house interstitial with this object as its listener.
 * Its events are then translated: shown becomes opened, video start and impression; clicked
 * becomes a click report; closed becomes video complete, a reward and closed, in that order.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.privotec.ttplugins.ttpcore.common.houseinterstitial.TTPHouseInterstitial;
import com.privotec.ttplugins.ttpcore.common.houseinterstitial.TTPHouseInterstitialFactory;
import com.privotec.ttplugins.ttpcore.interfaces.delegates.TTPHouseInterstitialListener;

import java.util.List;

public class TTPHouseRVAdmobAdapter extends Adapter implements MediationRewardedAd, TTPHouseInterstitialListener {
    private static final String TAG = TTPHouseRVAdmobAdapter.class.getSimpleName();
    TTPHouseInterstitial mHouseInterstitial;
    private MediationRewardedAdCallback mRewardedAdCallback;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        Log.d(TAG, "TTPHouseRVAdmobAdapter  initialize");

        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Adapter and SDK versions are both fixed at 1.0.0.
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        // onSuccess returns the callback used for show-time events; it is stored so the listener
        // methods below can reach it.
        mRewardedAdCallback = callback.onSuccess(this);
        Log.d(TAG, "TTPHouseRVAdmobAdapter  loadRewardedAd");
    }

    @Override
    public void showAd(Context context) {
        // A new house interstitial is created on every show, replacing the previous reference.
        mHouseInterstitial = TTPHouseInterstitialFactory.getInstance().createHouseInterstitial(this);
        mHouseInterstitial.show();
        Log.d(TAG, "TTPHouseRVAdmobAdapter  showAd");
    }

    @Override
    public void onClicked() {
        Log.d(TAG, "onClicked  onShown");
        // Events arriving before loadRewardedAd has stored a callback are dropped.
        if (mRewardedAdCallback != null) {
            mRewardedAdCallback.reportAdClicked();
        }
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "onShown  onShown");
        if (mRewardedAdCallback != null) {
            // Every close, however the user left, is treated as a finished video and grants a
            // reward before onAdClosed.
            mRewardedAdCallback.onVideoComplete();
            mRewardedAdCallback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    // The reward has the fixed type "houseInter" and amount 0.
                    return "houseInter";
                }

                @Override
                public int getAmount() {
                    return 0;
                }
            });
            mRewardedAdCallback.onAdClosed();
        }
    }

    @Override
    public void onShown() {
        Log.d(TAG, "TTPHouseRVAdmobAdapter  onShown");
        if (mRewardedAdCallback != null) {
            // Opened, video start and impression are reported together, in this order, when the
            // house interstitial appears.
            mRewardedAdCallback.onAdOpened();
            mRewardedAdCallback.onVideoStart();
            mRewardedAdCallback.reportAdImpression();
        }
    }
}
