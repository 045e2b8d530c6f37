/* Stand-in for Google Mobile Ads' ResponseInfo (see MobileAds): which adapter answered a load. */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mMediationAdapterClassName;
    private final String mResponseId;

    ResponseInfo(String mediationAdapterClassName, String responseId) {
        mMediationAdapterClassName = mediationAdapterClassName;
        mResponseId = responseId;
    }

    /** The adapter that filled the ad, or null when none did. */
    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }

    public String getResponseId() {
        return mResponseId;
    }
}
