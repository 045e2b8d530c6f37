/* Stand-in for Google Mobile Ads' MediationAdRequest (see com.google.android.gms.ads.MobileAds): the targeting of a request handed to a custom event. */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
