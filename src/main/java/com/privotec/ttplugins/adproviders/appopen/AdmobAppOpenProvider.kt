/*
 * Bridges the ads manager's single app-open ad to the SDK's event reporting and to an optional
 * open-ads listener. The provider registers as the ad's listener at construction. loadAd then
 * starts a load whose outcome returns through onLoaded or onFailedToLoad, and each of these
 * reports before it tells the listener. Two pieces of state are shared by later events: the key of
 * the latest loadAd and the latest ILRD data. Paid events go to the impression handler, which
 * sends them as APP_OPEN.
 */
package com.privotec.ttplugins.adproviders.appopen

import android.util.Log
import com.privotec.ttplugins.adproviders.TTPAdProviderInternal
import com.privotec.ttplugins.adproviders.TTPImpressionHandler
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData
import org.json.JSONObject

/**
 * The AdMob app-open provider over the ads manager's app-open ad: it reports requests, loads,
 * impressions and show failures, and tells its listener (open ads) what the ad does.
 */
class AdmobAppOpenProvider(serviceMap: TTPServiceManager.ServiceMap, adProvider: TTPAdProviderInternal) :
    TTPAppOpenProvider, TTPAppOpenAdListener {
    private val mAdProvider: TTPAdProviderInternal = adProvider
    private val mAppInfo: TTPAppInfo = serviceMap.getService(TTPAppInfo::class.java)
    private val mAdsManager: TTPAdsManager = serviceMap.getService(TTPAdsManager::class.java)
    private val mAppOpenAd: TTPAppOpenAd = mAdsManager.appOpenAd
    private val mImpressionHandler = TTPImpressionHandler(serviceMap, TTPAdType.APP_OPEN)
    private var mListener: TTPAppOpenListener? = null
    /**
     * Every later event names this key: ready, loaded info, show failure and impression. A second
     * loadAd made before the first answers overwrites it.
     */
    private var mAdUnitId: String? = null
    private var mIlrdData: TTPILRDData? = null

    init {
        // Registers during construction, before any loadAd can run, so a load's callbacks can
        // reach this provider.
        mAppOpenAd.setAdListener(this)
    }

    /**
     * A null ad, or an ad with no network, is reported under the ads manager's default network
     * name.
     */
    private fun networkOf(ad: TTPAd?): String = ad?.adNetwork ?: mAdsManager.defaultNetworkName

    override fun setListener(listener: TTPAppOpenListener?) {
        mListener = listener
    }

    /** AdMob's adapters are ready only after mediation has started. */
    override fun shouldWaitForMediationInit(): Boolean = true

    /**
     * The ad request carries the consent of the privacy settings itself, and its orientation
     * follows the activity, so landscape and gotConsent are only logged.
     */
    override fun loadAd(key: String, landscape: Boolean, gotConsent: Boolean) {
        Log.d(TAG, "loadAd: key=$key landscape=$landscape gotConsent=$gotConsent")
        mAdUnitId = key
        mAdProvider.sendAdRequestEvent(TTPAdType.APP_OPEN, key)
        mAppOpenAd.loadAd(mAppInfo.activity, key)
    }

    override fun loaded(): Boolean = mAppOpenAd.isLoaded

    override fun show() {
        mAppOpenAd.show(mAppInfo.activity)
    }

    override fun getAdShowEventParameters(): JSONObject = mImpressionHandler.getAdShowEventParameters(mAppOpenAd)

    /** With the latest paid event's data, or "NA" values before one. */
    override fun createFirebaseAdImpressionEvent(): JSONObject =
        mImpressionHandler.createFirebaseCustomAdImpressionEvent(mIlrdData, mAppOpenAd)

    override fun onLoaded(ad: TTPAd, errorCode: String?) {
        // Sends ready with no revenue or error, then loaded info without adapter latencies. Only
        // after that does the listener get onAdLoaded with the network, followed by onLoaded.
        mAdProvider.sendAdReadyEvent(true, networkOf(ad), TTPAdType.APP_OPEN, ad, null, null, mAdUnitId)
        mAdProvider.sendAdLoadedInfo(TTPAdType.APP_OPEN, null, mAdUnitId)
        mListener?.onAdLoaded(networkOf(ad))
        mListener?.onLoaded()
    }

    override fun onFailedToLoad(ad: TTPAd, errorCode: String?) {
        // A failure is sent as not ready, with the error code as the cache error message, and also
        // as loaded info. So each load sends both events, whatever its outcome.
        mAdProvider.sendAdReadyEvent(false, networkOf(ad), TTPAdType.APP_OPEN, ad, null, errorCode, mAdUnitId)
        mAdProvider.sendAdLoadedInfo(TTPAdType.APP_OPEN, null, mAdUnitId)
        mListener?.onAdFailedToLoad(networkOf(ad), errorCode)
    }

    override fun onShown(ad: TTPAd) {
        mListener?.onAdShown(networkOf(ad))
    }

    override fun onShowFailed(error: String?) {
        // No ad is passed here, so the show-failure event carries only the error and the latest
        // key.
        mImpressionHandler.sendAdShowFailedEvent(TTPAdType.APP_OPEN, error, mAdUnitId)
        mListener?.onAdFailedToShow(error)
    }

    override fun onClick(ad: TTPAd) {
        mListener?.onAdClicked(networkOf(ad))
    }

    override fun onClosed(ad: TTPAd) {
        mListener?.onAdClosed(networkOf(ad))
    }

    override fun onILRDDataReceived(ad: TTPAd, ilrdData: TTPILRDData) {
        // Kept for createFirebaseAdImpressionEvent, so that event carries the data from the latest
        // call here.
        mIlrdData = ilrdData
        mListener?.onILRD(mImpressionHandler.createILRDParametersForUnity(ilrdData, ad.adNetwork))
    }

    /** Each paid event is one impression: AppsFlyer, Analytics and the revenue tracker hear it. */
    override fun onAdRevenuePaid(ad: TTPAd, ilrdData: TTPILRDData) {
        // The impression is tied to the latest loadAd key, not to a key taken from the ad.
        mImpressionHandler.handleImpression(ad, ilrdData, mAdUnitId)
    }

    companion object {
        private const val TAG = "AdmobAppOpenProvider"
    }
}
