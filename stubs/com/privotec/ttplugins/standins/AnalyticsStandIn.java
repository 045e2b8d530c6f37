/*
 * Stand-in for the SDK's Analytics plugin, which is not part of this program: it keeps each event
 * it is given, in order, and the revenue it accumulates.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.Analytics;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each logged event in memory, in order, and sums the accumulated revenue; the timed and
 * forceSend flags, the service map and the global config are ignored.
 */
public class AnalyticsStandIn implements Analytics, TTPService {
    private static final String TAG = "Analytics";

    /** One logged event. */
    public static class Event {
        public final long targets;
        public final String name;
        public final JSONObject params;

        Event(long targets, String name, JSONObject params) {
            this.targets = targets;
            this.name = name;
            this.params = params;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();
    private double mRevenue;

    public AnalyticsStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public void logEvent(long targets, String eventName, JSONObject params, boolean timed) {
        logEvent(targets, eventName, params, timed, false);
    }

    @Override
    public synchronized void logEvent(long targets, String eventName, JSONObject params, boolean timed, boolean forceSend) {
        Log.d(TAG, eventName + " " + params);
        mEvents.add(new Event(targets, eventName, params));
    }

    @Override
    public synchronized void accumulateRevenue(double revenue) {
        mRevenue += revenue;
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized double getRevenue() {
        return mRevenue;
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
