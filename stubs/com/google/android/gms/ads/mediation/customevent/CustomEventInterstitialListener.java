/* Stand-in for Google Mobile Ads' CustomEventInterstitialListener (see com.google.android.gms.ads.MobileAds): a custom-event interstitial's events, told to AdMob. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClicked();

    /**
     * Lacks Google Mobile Ads' onAdFailedToLoad.
     */
    void onAdClosed();
}
