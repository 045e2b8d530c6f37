/*
 * Stand-in for Mintegral's SDK (not on the registry this build reaches), consent and revenue
 * postback calls only: it keeps what it was told.
 */
package com.mbridge.msdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MBridgeSDK {
    private Integer mConsentStatus;
    private Boolean mDoNotTrack;
    private final List<JSONObject> mRevenueReports = new ArrayList<>();

    public synchronized void setConsentStatus(Context context, int consentStatus) {
        mConsentStatus = consentStatus;
    }

    public synchronized void setDoNotTrackStatus(Context context, boolean doNotTrack) {
        mDoNotTrack = doNotTrack;
    }

    /** A paid impression of an ad that Mintegral filled, for its return-on-ad-spend reports. */
    public synchronized void reportRevenue(Context context, JSONObject revenue) {
        mRevenueReports.add(revenue);
    }

    /** Each is null until told. */
    public synchronized Integer getConsentStatus() {
        return mConsentStatus;
    }

    public synchronized Boolean getDoNotTrackStatus() {
        return mDoNotTrack;
    }

    public synchronized List<JSONObject> getRevenueReports() {
        return new ArrayList<>(mRevenueReports);
    }
}
