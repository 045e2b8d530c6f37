/* Stand-in for Google Mobile Ads' InterstitialAd (see MobileAds and FullScreenAdStandIn). */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Its load ignores the Context argument, which the library's load needs.
 */
public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(adUnitId, request, callback, response -> new InterstitialAd(adUnitId, response));
    }
}
