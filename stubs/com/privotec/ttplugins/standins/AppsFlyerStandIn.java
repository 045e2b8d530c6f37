/*
 * Stand-in for the SDK's AppsFlyer plugin, which is not part of this program: it keeps each ad
 * view reported to it, in order.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.enums.TTPMediationType;
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each reported ad view in memory, in order, for getAdViews to copy out; logging reads the
 * view's revenue, so a null ilrdData throws, and the constructor ignores its arguments.
 */
public class AppsFlyerStandIn implements AppsFlyer, TTPService {
    private static final String TAG = "AppsFlyer";

    /** One reported ad view. */
    public static class AdView {
        public final TTPMediationType mediationType;
        public final String adType;
        public final String adNetwork;
        public final TTPILRDData ilrdData;

        AdView(TTPMediationType mediationType, String adType, String adNetwork, TTPILRDData ilrdData) {
            this.mediationType = mediationType;
            this.adType = adType;
            this.adNetwork = adNetwork;
            this.ilrdData = ilrdData;
        }
    }

    private final List<AdView> mAdViews = new ArrayList<>();

    public AppsFlyerStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public synchronized void reportAdView(TTPMediationType mediationType, String adType, String adNetwork, TTPILRDData ilrdData) {
        Log.d(TAG, "reportAdView " + mediationType + " " + adType + " " + adNetwork + " " + ilrdData.getRevenue());
        mAdViews.add(new AdView(mediationType, adType, adNetwork, ilrdData));
    }

    public synchronized List<AdView> getAdViews() {
        return new ArrayList<>(mAdViews);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
