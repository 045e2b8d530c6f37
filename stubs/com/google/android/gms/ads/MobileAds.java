/*
 * Stand-in for Google Mobile Ads (not on the registry this build reaches): MobileAds, and the ad
 * server that AdView, AppOpenAd and InterstitialAd load from. Loads and initialization answer on
 * the main looper. Any non-empty ad unit fills, from the AdMob adapter, unless the test says
 * otherwise.
 *
 * A test's own calls (kept until reset()):
 *   setNoFill(adUnitId, true)                  the ad unit answers "No fill" until set back
 *   setAdapter(adUnitId, adapterClassName)     the mediation adapter that fills the ad unit
 *   setPaidValue(adUnitId, micros, currency, precision)
 *                                              the paid event its ads report: a shown full-screen
 *                                              ad, a banner after each load; none until given
 *   closeShownAd()                             the user closes the full-screen ad on screen
 *   requestedAdUnits(), lastRequest()          what was asked for, in order
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MobileAds {
    private static final Set<String> sNoFill = new HashSet<>();
    private static final Map<String, String> sAdapters = new HashMap<>();
    private static final Map<String, AdValue> sPaidValues = new HashMap<>();
    private static final List<String> sRequestedAdUnits = new ArrayList<>();
    private static AdRequest sLastRequest;
    private static FullScreenAdStandIn sShownAd;
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * The context is ignored and no adapter starts; the real SDK initializes its adapters, here
     * only completion is posted.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        onMainLooper(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }

    public static synchronized void setNoFill(String adUnitId, boolean noFill) {
        if (noFill) sNoFill.add(adUnitId); else sNoFill.remove(adUnitId);
    }

    public static synchronized void setAdapter(String adUnitId, String adapterClassName) {
        sAdapters.put(adUnitId, adapterClassName);
    }

    public static synchronized void setPaidValue(String adUnitId, long valueMicros, String currencyCode, int precisionType) {
        sPaidValues.put(adUnitId, new AdValue(precisionType, currencyCode, valueMicros));
    }

    public static synchronized List<String> requestedAdUnits() {
        return new ArrayList<>(sRequestedAdUnits);
    }

    public static synchronized AdRequest lastRequest() {
        return sLastRequest;
    }

    public static void closeShownAd() {
        FullScreenAdStandIn ad = sShownAd;
        if (ad == null) throw new IllegalStateException("no full-screen ad on screen");
        sShownAd = null;
        ad.dismiss();
    }

    public static synchronized void reset() {
        sNoFill.clear();
        sAdapters.clear();
        sPaidValues.clear();
        sRequestedAdUnits.clear();
        sLastRequest = null;
        sShownAd = null;
    }

    /** Answers a load of the ad unit on the main looper: the response, or why there is none. */
    static synchronized void serve(String adUnitId, AdRequest request, AdLoadCallback<ResponseInfo> answer) {
        sRequestedAdUnits.add(adUnitId);
        sLastRequest = request;
        final LoadAdError error;
        final ResponseInfo response;
        if (adUnitId == null || adUnitId.isEmpty()) {
            error = new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id", null);
            response = null;
        } else if (sNoFill.contains(adUnitId)) {
            error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", new ResponseInfo(null, UUID.randomUUID().toString()));
            response = null;
        } else {
            String adapter = sAdapters.get(adUnitId);
            error = null;
            response = new ResponseInfo(adapter != null ? adapter : AdMobAdapter.class.getName(), UUID.randomUUID().toString());
        }
        onMainLooper(() -> {
            if (error != null) answer.onAdFailedToLoad(error); else answer.onAdLoaded(response);
        });
    }

    static void reportPaid(String adUnitId, OnPaidEventListener listener) {
        AdValue value;
        synchronized (MobileAds.class) {
            value = sPaidValues.get(adUnitId);
        }
        if (value != null && listener != null) listener.onPaidEvent(value);
    }

    static void shown(FullScreenAdStandIn ad) {
        sShownAd = ad;
    }

    static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
