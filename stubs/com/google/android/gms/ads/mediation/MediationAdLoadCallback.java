/* Stand-in for Google Mobile Ads' MediationAdLoadCallback (see com.google.android.gms.ads.MobileAds): an adapter hands AdMob its loaded ad and gets the callback for that ad's events. */
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    /**
     * Lacks Google Mobile Ads' onFailure methods.
     */
    MediationAdCallbackT onSuccess(MediationAdT ad);
}
