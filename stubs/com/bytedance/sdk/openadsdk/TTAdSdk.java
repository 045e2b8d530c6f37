/*
 * Stand-in for the Pangle (TikTok) ads SDK (not on the registry this build reaches), express ads
 * only: init keeps its config, and the TTAdNative loader fills any non-empty placement with one
 * express ad (or, with no fill set, answers an empty list), on the main looper. An express ad
 * renders a plain view of the size asked for, or fails to render when that size is empty.
 *
 * A test's own calls:
 *   config(), initCount()          what init was told last, and how many times
 *   loadedAds()                    the express ads served, in order
 *   setNoFill(noFill)              whether the network has no ad for the loads that follow
 *   ad.pickDislike(position, text) the user picks a reason in the ad's dislike dialog
 *   ad.isDestroyed()               whether the app destroyed the ad
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static int sInitCount;
    private static boolean sNoFill;
    private static final List<TTNativeExpressAd> sLoadedAds = new ArrayList<>();

    /**
     * Only records the config and counts the call; the context is ignored, where the real SDK
     * starts up with it.
     */
    public static synchronized void init(Context context, TTAdConfig config) {
        sConfig = config;
        sInitCount++;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static synchronized TTAdConfig config() {
        return sConfig;
    }

    public static synchronized int initCount() {
        return sInitCount;
    }

    public static synchronized List<TTNativeExpressAd> loadedAds() {
        return new ArrayList<>(sLoadedAds);
    }

    public static synchronized void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    static synchronized boolean noFill() {
        return sNoFill;
    }

    static synchronized void served(TTNativeExpressAd ad) {
        sLoadedAds.add(ad);
    }

    static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
