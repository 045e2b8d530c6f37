/*
 * Turns one paid ad impression into revenue reports and analytics events for a single ad type. The
 * constructor pulls session, analytics, AppsFlyer, revenue-tracker and ads-manager services from a
 * service map, and the optional ones are null-checked before each use. handleImpression is the
 * entry point: it picks MAX or AdMob from the ads manager's platform string, passes the revenue to
 * AppsFlyer, analytics and the revenue tracker, then logs adShow, a MAX-only ad_impression and a
 * custom_ad_impression event. The location property is read when the adShow payload is built, so
 * callers set it before the impression arrives. The remaining public methods build a Unity ILRD
 * payload and send show failures.
 */
package com.privotec.ttplugins.adproviders

import android.util.Log
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.TTPSessionMgr
import com.privotec.ttplugins.ttpcore.enums.TTPMediationType
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer
import com.privotec.ttplugins.ttpcore.interfaces.RevenueTracker
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import org.json.JSONException
import org.json.JSONObject

/**
 * The ad type is fixed at construction, so every impression handled here is reported as that type;
 * only sendAdShowFailedEvent takes a type per call.
 */
class TTPImpressionHandler(serviceMap: TTPServiceManager.ServiceMap, adType: TTPAdType) {
    private val mSessionMgr: TTPSessionMgr
    private val mAnalytics: Analytics?
    private val mAppsFlyer: AppsFlyer?
    private val mAdType: TTPAdType
    private val mRevenueTracker: RevenueTracker?
    private val mAdManager: TTPAdsManager

    /**
     * Copied into each adShow payload as it is built, so a change affects only later events.
     */
    var location: String = "default"

    init {
        // Session manager and ads manager are held as non-null types, while analytics, AppsFlyer
        // and the revenue tracker are nullable and checked at every use.
        mSessionMgr = serviceMap.getService(TTPSessionMgr::class.java)
        mAnalytics = serviceMap.getService(Analytics::class.java)
        mAppsFlyer = serviceMap.getService(AppsFlyer::class.java)
        mAdManager = serviceMap.getService(TTPAdsManager::class.java)

        mAdType = adType
        mRevenueTracker = serviceMap.getService(RevenueTracker::class.java)
    }

    fun handleImpression(ad: TTPAd, ilrdData: TTPILRDData, adUnitId: String? = null) {
        Log.d(TAG, "request: paidEventHandler block called:adNetwork=" + ad.adNetwork + " mnAdType=" + this.mAdType)

        // Only the exact, case-sensitive string "max" selects MAX; any other value, such as
        // "admob" or "Max", falls back to ADMOB.
        val mediationType: TTPMediationType = if (mAdManager.getAdPlatform() == "max") TTPMediationType.MAX else TTPMediationType.ADMOB

        if (mAppsFlyer != null) {
            mAppsFlyer.reportAdView(mediationType, this.appsFlyerAdType(), ad.adNetwork, ilrdData)
        }

        if (this.mAnalytics != null) {
            this.mAnalytics.accumulateRevenue(ilrdData.revenue)
        }

        if (this.mRevenueTracker != null) {
            this.mRevenueTracker.trackAdUserProperties(this.mAdType, ilrdData.revenue)
        }

        // All three events read the same ilrdData; the MAX event returns without logging when
        // mediationType is ADMOB.
        this.sendAdShowEvent(mediationType, ad, ilrdData, adUnitId)
        this.sendMaxAdImpressionEvent(mediationType, ad, ilrdData)
        this.sendFirebaseAdImpressionEvent(ilrdData, ad)
    }

    /**
     * Starts from the shared utility params and adds type, provider, inHouse 0, location and
     * session number; provider is "" when the ad or its network is null, and on a JSONException
     * the fields put before it are still returned.
     */
    fun getAdShowEventParameters(ad: TTPAd?): JSONObject {
        val paramsForEvent: JSONObject = TTPAdProviderUtils.createParamsForEvent(ad)

        try {
            paramsForEvent.put("adType", TTPAdProviderUtils.adShowAdType(this.mAdType))
            var adProvider: String = ""
            if (ad != null) {
                adProvider = ad.adNetwork ?: ""
            }

            paramsForEvent.put("adProvider", adProvider)
            paramsForEvent.put("inHouse", 0)
            paramsForEvent.put("location", this.location)
            paramsForEvent.put("sessionIndex", this.mSessionMgr.sessionNumber)
        } catch (e: JSONException) {
            Log.e(TAG, "failed to create params for adShow event. exception - $e")
        }

        return paramsForEvent
    }

    private fun sendFirebaseAdImpressionEvent(ilrdData: TTPILRDData, ad: TTPAd?) {
        if (this.mAnalytics != null) {
            val firebaseAdImpressionEvent: JSONObject = this.createFirebaseCustomAdImpressionEvent(ilrdData, ad)
            this.mAnalytics.logEvent(4, "custom_ad_impression", firebaseAdImpressionEvent, false, true)
        }
    }

    private fun sendAdShowEvent(mediationType: TTPMediationType, ad: TTPAd?, ilrdData: TTPILRDData, adUnitId: String?) {
        val mainEventParams: JSONObject = this.getAdShowEventParameters(ad)

        // Round-tripping through a string gives an independent copy taken before any revenue
        // fields are added, so later puts on one object never show up in the other.
        val paidEventParams = JSONObject(mainEventParams.toString())
        try {
            mainEventParams.put("ilrd_publisher_revenue", ilrdData.revenue)
            mainEventParams.put("value", ilrdData.revenue)
            mainEventParams.put("currency", "USD")
            mainEventParams.put("creativeId", ilrdData.creativeIdentifier)
            // The main payload carries precision only for AdMob, while the paid copy below always
            // gets it.
            if (mediationType == TTPMediationType.ADMOB) {
                mainEventParams.put("ilrd_precision", ilrdData.precision)
            }

            paidEventParams.put("ilrd_precision", ilrdData.precision)
            paidEventParams.put("value", ilrdData.revenue)
            paidEventParams.put("currency", "USD")

            // A null or empty unit id is left out of both payloads rather than sent as "".
            if (!adUnitId.isNullOrEmpty()) {
                mainEventParams.put("adUnitId", adUnitId)
                paidEventParams.put("adUnitId", adUnitId)
            }
        } catch (e: JSONException) {
            Log.e(TAG, "request: paidEventHandler: can't create paidEventInfo")
            e.printStackTrace()
        }

        // Both events are named adShow and differ in the first argument and payload; if a
        // JSONException cut the try short, the fields put before it are still sent.
        if (this.mAnalytics != null) {
            this.mAnalytics.logEvent(4, "adShow", mainEventParams, false)
        }

        if (this.mAnalytics != null) {
            this.mAnalytics.logEvent(2, "adShow", paidEventParams, false)
        }
    }

    // Firebase custom event
    fun createFirebaseCustomAdImpressionEvent(ilrdData: TTPILRDData?, ad: TTPAd?): JSONObject {
        val params = JSONObject()

        try {
            // With null ilrdData, value and currency become "NA"; ad_source falls back to the
            // default network name, and ad_unit_name becomes "NA" when the ad or its unit id is
            // null.
            params.put("value", if (ilrdData != null) ilrdData.getRevenue() else "NA" as Any)
            params.put("currency", ilrdData?.getCurrency() ?: "NA")
            params.put("ad_format", this.firebaseImpressionAdType())
            params.put("ad_platform", this.mAdManager.getAdPlatform())
            params.put("ad_source", ad?.adNetwork ?: this.mAdManager.getDefaultNetworkName())
            params.put("ad_unit_name", if (ad != null) ad.maxAdUnitId() ?: "NA" else "NA" as String?)
        } catch (e: JSONException) {
            Log.e(TAG, "createFirebaseAdImpressionEvent: can't create event params")
            e.printStackTrace()
        }

        return params
    }

    /**
     * Maps the handler's type to AppsFlyer labels, e.g. REWARDED_ADS gives "rv"; a type not listed
     * here gives "none".
     */
    private fun appsFlyerAdType(): String {
        if (mAdType == TTPAdType.BANNERS) {
            return "banners"
        }
        if (mAdType == TTPAdType.INTERSTITIALS) {
            return "interstitial"
        }
        if (mAdType == TTPAdType.REWARDED_ADS) {
            return "rv"
        }
        if (mAdType == TTPAdType.REWARDED_INTERSTITIAL) {
            return "rewardedinter"
        }
        if (mAdType == TTPAdType.APP_OPEN) {
            return "appopen"
        }
        return "none"
    }

    /**
     * Labels differ from the AppsFlyer ones for the first three types, e.g. "RewardedVideo" versus
     * "rv", but match for rewarded interstitial and app open.
     */
    private fun firebaseImpressionAdType(): String {
        if (mAdType == TTPAdType.BANNERS) {
            return "Banner"
        }
        if (mAdType == TTPAdType.INTERSTITIALS) {
            return "Interstitial"
        }
        if (mAdType == TTPAdType.REWARDED_ADS) {
            return "RewardedVideo"
        }
        if (mAdType == TTPAdType.REWARDED_INTERSTITIAL) {
            return "rewardedinter"
        }
        if (mAdType == TTPAdType.APP_OPEN) {
            return "appopen"
        }
        return "none"
    }

    /**
     * When adNetwork is null, the network falls back to the ads manager's default name; note the
     * key spelling "adUnitID" differs from the "adUnitId" used in the adShow payloads.
     */
    fun createILRDParametersForUnity(ttpilrdData: TTPILRDData, adNetwork: String?): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("network", adNetwork ?: mAdManager.getDefaultNetworkName())
            jsonObject.put("revenue", ttpilrdData.getRevenue())
            jsonObject.put("currency", ttpilrdData.getCurrency())
            jsonObject.put("precision", ttpilrdData.getPrecision())
            jsonObject.put("adUnitID", ttpilrdData.getAdUnitID())
        } catch (e: JSONException) {
            Log.e(TAG, "failed to create ILRD params. exception - $e")
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Uses the adType argument instead of the handler's own type; a null message becomes "unknown
     * error", and because building and logging share one try, a JSONException means no event is
     * logged.
     */
    fun sendAdShowFailedEvent(adType: TTPAdType, errorMessage: String?, adUnitId: String? = null) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("adType", TTPAdProviderUtils.adShowAdType(adType))
            jsonObject.put("error", if (errorMessage != null) errorMessage else "unknown error")
            if (!adUnitId.isNullOrEmpty()) {
                jsonObject.put("adUnitId", adUnitId)
            }
            if (this.mAnalytics != null) {
                this.mAnalytics.logEvent(4, "adShowFailed", jsonObject, false, true)
            }
        } catch (e: JSONException) {
            Log.e(TAG, "failed to create adShowFailed. exception -$e")
            e.printStackTrace()
        }
    }

    private fun sendMaxAdImpressionEvent(
        mediationType: TTPMediationType,
        ad: TTPAd,
        ilrdData: TTPILRDData
    ) {
        // Platform and currency are fixed strings, and each ad-specific field falls back to "NA"
        // when its accessor returns null.
        if (mediationType == TTPMediationType.MAX) {
            val eventParams = JSONObject()
            try {
                eventParams.put("value", ilrdData.revenue)
                eventParams.put("currency", "USD")
                eventParams.put("ad_platform", "AppLovin")
                eventParams.put("ad_source", ad.maxNetworkName() ?: "NA")
                eventParams.put("ad_unit_name", ad.maxAdUnitId() ?: "NA")
                eventParams.put("ad_format", ad.maxAdFormat() ?: "NA")
            } catch (e: JSONException) {
                Log.e(TAG, "request: paidEventHandler: can't create paidEventInfo")
                e.printStackTrace()
            }

            // Skipped when the analytics service is absent, matching the explicit null checks used
            // elsewhere.
            mAnalytics?.logEvent(4, "ad_impression", eventParams, false)
        }
    }

    companion object {
        private const val TAG = "TTPImpressionHandler"
    }
}
