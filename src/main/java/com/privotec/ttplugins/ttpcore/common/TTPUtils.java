/*
 * Static helpers that check the network, shorten a version name, and build the adLoadedInfo
 * analytics event from the adapters an ad load went through.
 */
package com.privotec.ttplugins.ttpcore.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Pair;

import com.privotec.ttplugins.ttpcore.interfaces.Analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class TTPUtils {
    private static final String TAG = "TTPUtils";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network; both count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** A build's version name down to its first three parts: "5.6.0.396.1" gives "5.6.0". */
    public static String parseServiceVersion(String versionName) {
        String[] parts = versionName.split("\\.");
        // Names of up to three parts come back unchanged: "5.6" gives "5.6", and a name without
        // dots gives itself.
        if (parts.length <= 3) {
            return versionName;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static void sendEmptyAdLoadedInfo(String adType, Analytics analytics, String adUnitId) {
        // The same event with an empty adapters array.
        sendAdLoadedInfo(adType, null, analytics, adUnitId);
    }

    /** Logs "adLoadedInfo" with each mediation adapter the load went through and its latency. */
    public static void sendAdLoadedInfo(String adType, List<Pair<String, Long>> adapterResponseInfoList,
                                        Analytics analytics, String adUnitId) {
        // Without an analytics service nothing is built or sent.
        if (analytics == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("adType", adType);
            JSONArray adapters = new JSONArray();
            if (adapterResponseInfoList != null) {
                for (Pair<String, Long> info : adapterResponseInfoList) {
                    // Each adapter's name and latency in milliseconds, in list order. A null list
                    // leaves the array empty but still present in the event.
                    adapters.put(new JSONObject().put("adapter", info.first).put("latencyMillis", info.second));
                }
            }
            event.put("adapters", adapters);
            if (adUnitId != null && !adUnitId.isEmpty()) {
                event.put("adUnitId", adUnitId);
            }
            // Sent untimed and with forceSend set to true.
            analytics.logEvent(4L, "adLoadedInfo", event, false, true);
        } catch (JSONException e) {
            Log.e(TAG, "sendAdLoadedInfo", e);
        }
    }
}
