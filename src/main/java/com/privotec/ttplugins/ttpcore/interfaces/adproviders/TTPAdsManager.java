package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import java.util.List;

/** The ad platform's manager: it makes each ad type and holds mediation, consent and keywords. */
public interface TTPAdsManager {
    TTPMediationProvider getMediationProvider();

    TTPBannerAd getBannerAd();

    /**
     * A manager holds at most two interstitials and asks for more only once both are shown.
     */
    TTPInterstitialManager createInterstitialManager(TTPInterstitialAdListener interstitialListener);

    TTPRewardedVideoManager createRewardedVideoManager(TTPRewardedAdsListener rewardedAdsListener);

    /**
     * Load it through the overload taking an activity; the key-only one throws.
     */
    TTPAppOpenAd getAppOpenAd();

    TTPRewardedInterstitialAd getRewardedInterstitialAd();

    TTPForwardConsent getForwardConsent();

    /** The request keywords as "key:value" entries. */
    List<String> getKeywordsKeyValueList();

    String getDefaultNetworkName();

    boolean canCacheWithoutInternet();

    boolean shouldCacheOnShow();

    String getAdPlatform();
}
