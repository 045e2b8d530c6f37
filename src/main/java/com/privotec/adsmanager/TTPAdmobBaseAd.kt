package com.privotec.adsmanager

import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.privotec.ttplugins.adproviders.TTPConsentData
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.PrivacySettings
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of every AdMob ad type: the game's activity, the request handler, the consent data of each
 * request, and the network that served the latest response.
 */
abstract class TTPAdmobBaseAd(serviceMap: TTPServiceManager.ServiceMap) : TTPAd {

    companion object {
        private const val TAG = "TTPAdmobBaseAd"
        /**
         * The same name is both the map's entry and the test in mintegralROASDataPostback, so both
         * must use this constant.
         */
        private const val MINTEGRAL_NETWORK = "admob-mintegral"

        // Network names by the package of the response's mediation adapter
        // (com.google.ads.mediation.<package>.<Adapter>).
        private val ADAPTER_NETWORKS = mapOf(
            "admob" to "admob",
            "applovin" to "admob-applovin",
            "mintegral" to MINTEGRAL_NETWORK,
            "facebook" to "admob-facebook",
            "unity" to "admob-unityads",
            "vungle" to "admob-vungle"
        )
    }

    protected val mServiceMap: TTPServiceManager.ServiceMap = serviceMap
    protected val mAppInfo: TTPAppInfo = serviceMap.getService(TTPAppInfo::class.java)
    /**
     * The shared keywords object itself: a keyword set through any ad goes into every ad's
     * requests.
     */
    protected val mRequestHandler = TTPAdmobRequestKeywords
    /**
     * Null until a load has ended, so getAdNetwork returns null before the first response.
     */
    private var mAdNetwork: String? = null
    private var mResponseInfo: ResponseInfo? = null

    /**
     * Read anew for each request: the PrivacySettings service's privacy map, or an empty map when
     * there is no such service.
     */
    protected val consentData: TTPConsentData
        get() = TTPConsentData(mServiceMap.getService(PrivacySettings::class.java)?.privacyMap ?: HashMap())

    override fun getAdNetwork(): String? = mAdNetwork

    /** Revenue in the currency's units (AdMob gives micros); the creative is the response's id. */
    protected fun createILRDData(adValue: AdValue): TTPILRDData {
        // Micros to units, e.g. 1_500_000 micros gives 1.5; the fourth value is always null here.
        return TTPILRDData(
            adValue.valueMicros / 1_000_000.0,
            adValue.currencyCode,
            adValue.precisionType,
            null,
            mResponseInfo?.responseId
        )
    }

    /** Tells Mintegral of a paid impression of an ad it filled, for its return-on-ad-spend data. */
    protected fun mintegralROASDataPostback(adValue: AdValue, adUnitId: String) {
        // Only ads that Mintegral filled are reported; every other network returns here.
        if (mAdNetwork != MINTEGRAL_NETWORK) return
        try {
            val revenue = JSONObject()
            revenue.put("adUnitId", adUnitId)
            revenue.put("revenue", adValue.valueMicros / 1_000_000.0)
            revenue.put("currency", adValue.currencyCode)
            revenue.put("precision", adValue.precisionType)
            MBridgeSDKFactory.getMBridgeSDK().reportRevenue(mAppInfo.activity, revenue)
        } catch (e: JSONException) {
            // A JSON failure is logged and the postback skipped; the paid event goes on otherwise.
            Log.e(TAG, "mintegralROASDataPostback: $e")
        }
    }

    /** Keeps the latest response; a response with no adapter gives the default network name. */
    protected fun updateResponseInfoAndNetworkName(responseInfo: ResponseInfo?) {
        mResponseInfo = responseInfo
        // E.g. "com.google.ads.mediation.applovin.AppLovinMediationAdapter" gives "applovin"; a
        // name with no dot comes through whole.
        val adapterPackage = responseInfo?.mediationAdapterClassName?.substringBeforeLast('.')?.substringAfterLast('.')
        // An unknown package, a null response and a null adapter name all fall back to the default
        // network.
        mAdNetwork = ADAPTER_NETWORKS[adapterPackage] ?: TTPAdsManagerImpl.DEFAULT_NETWORK
        // tag is each subclass's own getTag.
        Log.d(TAG, "$tag: network $mAdNetwork")
    }
}
