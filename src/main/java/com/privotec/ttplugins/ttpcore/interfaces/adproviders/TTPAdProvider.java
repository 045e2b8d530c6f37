package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/** Each ad type's provider, over the ads manager, once mediation is started. */
public interface TTPAdProvider {
    /**
     * Stays false until the user answers consent; mediation does not start before that.
     */
    boolean isMediationInitiated();

    /**
     * Mirrors TTPAdsManager.shouldCacheOnShow for callers holding only the provider.
     */
    boolean shouldCacheOnShow();

    boolean canCacheWithoutInternet();

    void register(TTPMediationListener mediationListener);

    TTPInterstitialsProvider getInterstitialAdsProvider();

    TTPAppOpenProvider getAppOpenProvider();

    TTPBannersAdProvider getBannersAdProvider();

    TTPRewardedAdsProvider getRewardedAdsProvider();

    TTPRewardedInterstitialsProvider getRewardedInterstitialsProvider();
}
