/* Stand-in for Google Mobile Ads' MediationConfiguration (see com.google.android.gms.ads.MobileAds): an adapter's configuration for one ad format. */
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
