package com.privotec.ttplugins.admobcustomadapters.tiktokcustomadapter;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TikTok (Pangle) SDK as the custom adapters use it: reads the keys from AdMob's server
 * parameter, starts the SDK once and loads express banners.
 */
public class TTPTikTokSdkWrapper {
    private static final String TAG = TTPTikTokSdkWrapper.class.getSimpleName();
    /**
     * One wrapper for the process, so the SDK is started once across all the adapters.
     */
    private static final TTPTikTokSdkWrapper sInstance = new TTPTikTokSdkWrapper();

    private Context mContext;
    private boolean mInitialized;

    public static TTPTikTokSdkWrapper getInstance() {
        return sInstance;
    }

    /** The keys of a custom event's server parameter. */
    public static class TikTokKeys {
        /**
         * Set only when all three keys parsed; if parsing fails, keys read before the failure stay
         * and the rest remain null.
         */
        public boolean valid;
        public String appId;
        public String appName;
        public String placementId;
    }

    /** What a banner load tells: the SDK's error, or the express ads it loaded. */
    public interface BannersListener extends TTAdNative.NativeExpressAdListener {
    }

    /** The server parameter is a JSON object: {"appId": ..., "appName": ..., "placementId": ...}. */
    public TikTokKeys parseTikTokKeys(String serverParameter) {
        TikTokKeys keys = new TikTokKeys();
        // A parameter that is not JSON, or lacks a key, is logged and gives keys with valid false.
        try {
            JSONObject json = new JSONObject(serverParameter);
            keys.appId = json.getString("appId");
            keys.appName = json.getString("appName");
            keys.placementId = json.getString("placementId");
            keys.valid = true;
        } catch (JSONException e) {
            Log.e(TAG, "bad TikTok keys: " + serverParameter);
        }
        return keys;
    }

    /** Starts the SDK the first time only; the context is kept for the loads. */
    public synchronized void initSdk(Context context, String appId, String appName) {
        // The application context is kept, not the activity, and each call replaces it, even after
        // the first start.
        mContext = context.getApplicationContext();
        // appId and appName of later calls are ignored once the SDK has started.
        if (!mInitialized) {
            TTAdSdk.init(mContext, new TTAdConfig.Builder().appId(appId).appName(appName).build());
            mInitialized = true;
        }
    }

    /** Loads an express banner of the given size (dp) for the placement; initSdk first. */
    public void loadBannersAd(String placementId, int width, int height, BannersListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // Uses the context that initSdk last set.
        TTAdSdk.getAdManager().createAdNative(mContext).loadBannerExpressAd(adSlot, listener);
    }
}
