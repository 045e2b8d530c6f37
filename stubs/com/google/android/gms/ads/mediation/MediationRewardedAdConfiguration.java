/* Stand-in for Google Mobile Ads' MediationRewardedAdConfiguration (see com.google.android.gms.ads.MobileAds): what AdMob asks of one rewarded ad load. */
package com.google.android.gms.ads.mediation;

public class MediationRewardedAdConfiguration {
}
