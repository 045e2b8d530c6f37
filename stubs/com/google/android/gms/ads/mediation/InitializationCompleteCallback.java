/* Stand-in for Google Mobile Ads' mediation InitializationCompleteCallback (see com.google.android.gms.ads.MobileAds). */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();
}
