/*
 * Logs named events with JSON parameters, optionally timed or force-sent, and takes revenue
 * amounts to accumulate.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

import org.json.JSONObject;

public interface Analytics {
    void logEvent(long targets, String eventName, JSONObject params, boolean timed);

    void logEvent(long targets, String eventName, JSONObject params, boolean timed, boolean forceSend);

    void accumulateRevenue(double revenue);
}
