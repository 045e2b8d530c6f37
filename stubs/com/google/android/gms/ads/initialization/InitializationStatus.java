/* Stand-in for Google Mobile Ads' InitializationStatus (see MobileAds): initialization has completed. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
