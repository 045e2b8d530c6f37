/* Stand-in for Google Mobile Ads' MediationRewardedAdCallback (see com.google.android.gms.ads.MobileAds): a rewarded ad's events, told to AdMob. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onVideoStart();

    void reportAdImpression();

    void reportAdClicked();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem reward);

    /**
     * Lacks Google Mobile Ads' onAdFailedToShow.
     */
    void onAdClosed();
}
