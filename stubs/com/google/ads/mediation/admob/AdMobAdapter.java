/*
 * Stand-in for Google Mobile Ads' own AdMob adapter (see com.google.android.gms.ads.MobileAds): the
 * adapter that fills an ad unit by default, and the key of the AdMob extras in an AdRequest.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
