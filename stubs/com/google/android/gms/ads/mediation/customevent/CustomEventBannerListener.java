/* Stand-in for Google Mobile Ads' CustomEventBannerListener (see com.google.android.gms.ads.MobileAds): a custom-event banner's events, told to AdMob. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
