/*
 * Stand-in for Google Mobile Ads' mediation Adapter (see com.google.android.gms.ads.MobileAds): the
 * base of an adapter that AdMob's mediation creates by class name, initializes and loads rewarded
 * ads from.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;

import java.util.List;

public abstract class Adapter {
    public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations);

    public abstract VersionInfo getVersionInfo();

    public abstract VersionInfo getSDKVersionInfo();

    /**
     * Abstract here; Google Mobile Ads' default reports failure.
     */
    public abstract void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                                        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);
}
