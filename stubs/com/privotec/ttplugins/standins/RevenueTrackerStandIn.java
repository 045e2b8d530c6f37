/*
 * Stand-in for the SDK's RevenueTracker plugin, which is not part of this program: it adds up the
 * ad revenue it is told of, by ad type.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.RevenueTracker;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class RevenueTrackerStandIn implements RevenueTracker, TTPService {
    private static final String TAG = "RevenueTracker";

    private final Map<TTPAdType, Double> mRevenue = new EnumMap<>(TTPAdType.class);

    public RevenueTrackerStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public synchronized void trackAdUserProperties(TTPAdType adType, double revenue) {
        Log.d(TAG, "trackAdUserProperties " + adType + " " + revenue);
        mRevenue.merge(adType, revenue, Double::sum);
    }

    /** The revenue told for the ad type, 0 before any. */
    public synchronized double getRevenue(TTPAdType adType) {
        return mRevenue.getOrDefault(adType, 0.0);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
