package com.privotec.ttplugins.adproviders

import android.util.Pair
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType
import org.json.JSONObject

/** What the ad providers report through TTPAdProviderImpl: their requests, loads and analytics. */
interface TTPAdProviderInternal {
    /**
     * adUnitId may be null.
     */
    fun sendAdRequestEvent(adType: TTPAdType, adUnitId: String?)

    fun logAnalytics(type: String, additionalInfo: JSONObject?)

    /**
     * adRevenue and cacheErrorMessage may be null; the app-open provider passes null revenue for
     * both ready and failed loads.
     */
    fun sendAdReadyEvent(
        isReady: Boolean,
        adNetwork: String,
        adType: TTPAdType,
        ad: TTPAd,
        adRevenue: Double?,
        cacheErrorMessage: String?,
        adUnitId: String?,
    )

    /** adapterResponseInfoList holds each mediation adapter's name and latency, or null when unknown. */
    fun sendAdLoadedInfo(adType: TTPAdType, adapterResponseInfoList: List<Pair<String, Long>>?, adUnitId: String?)
}
