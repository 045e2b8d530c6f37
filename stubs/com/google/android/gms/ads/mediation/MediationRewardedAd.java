/* Stand-in for Google Mobile Ads' MediationRewardedAd (see com.google.android.gms.ads.MobileAds): a loaded rewarded ad that AdMob shows. */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
