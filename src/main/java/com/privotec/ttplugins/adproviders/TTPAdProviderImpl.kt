/*
 * Builds the Admob rewarded, interstitial, rewarded-interstitial, app-open and banner providers,
 * hands each of them this instance, and lets mediation start only once consent is known. The init
 * block gathers services from the service map, reads test device ids from the global config and
 * then calls initMediation. initMediation pushes the current privacy map through
 * setGlobalConsentFlags and setConsent to the mediation provider and the forward-consent service,
 * then starts mediation and notifies the listeners added through register. The send and log
 * methods build JSON payloads for Analytics, and a privacy-settings listener reruns initMediation
 * whenever consent updates.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.util.Log
import android.util.Pair
import com.privotec.ttplugins.adproviders.appopen.AdmobAppOpenProvider
import com.privotec.ttplugins.adproviders.banners.AdmobBannersProvider
import com.privotec.ttplugins.adproviders.interstitials.AdmobInterstitialsProvider
import com.privotec.ttplugins.adproviders.rewardedinter.AdmobRewardedInterstitialsProvider
import com.privotec.ttplugins.adproviders.rvs.AdmobRewardedAdsProvider
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.TTPSessionMgr
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.common.TTPUtils
import com.privotec.ttplugins.ttpcore.enums.ConsentType
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.PrivacySettings
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannersAdProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPForwardConsent
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialsProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedInterstitialsProvider
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService
import org.json.JSONException
import org.json.JSONObject

class TTPAdProviderImpl(serviceMap: TTPServiceManager.ServiceMap, globalConfig: JSONObject?) : TTPService, TTPAdProvider, TTPAdProviderInternal {
    /**
     * Becomes true only inside the mediation-initialized callback, so it stays false while
     * initialization is still pending.
     */
    private var mMediationInitiated = false
    private val mPrivacySettings: PrivacySettings?
    private var mTestDevices: MutableList<String> = ArrayList()
    private var mConsentData: TTPConsentData
    /**
     * Consent state last forwarded; UNKNOWN until the first forward, so the first setConsent call
     * always goes through.
     */
    private var mConsentMode: ConsentGiven
    private var mAppInfo: TTPAppInfo
    private var mAnalytics: Analytics?
    private val sessionMgr: TTPSessionMgr
    private var mServiceMap: TTPServiceManager.ServiceMap
    private val mMediationInitListeners = ArrayList<TTPMediationListener>()
    private var rewardedAdsProvider: AdmobRewardedAdsProvider
    private var interstitialAdsProvider: AdmobInterstitialsProvider
    private var mAdsManager: TTPAdsManager
    private var mMediationProvider: TTPMediationProvider
    private var mForwardConsent: TTPForwardConsent
    private var mRewardedInterstitialsProvider: AdmobRewardedInterstitialsProvider
    private var mAppOpenProvider: AdmobAppOpenProvider
    private var mBannersProvider: AdmobBannersProvider

    /**
     * Three-state record of forwarded consent, letting the first call be told apart from a real
     * change.
     */
    enum class ConsentGiven {
        UNKNOWN,
        YES,
        NO
    }

    private fun initMediation() {
        Log.d(TAG, "initAdmob:")
        // While privacy settings exist and consent is still UNKNOWN nothing is configured; the
        // consent listener from init calls back in once it updates.
        if (mPrivacySettings != null &&
            mPrivacySettings.consent === ConsentType.UNKNOWN
        ) {
            Log.d(TAG, "initAdmob:consent is unknown")
            return
        }
        // Runs before the initiated check, so every consent update is re-applied even after
        // mediation has started.
        setGlobalConsentFlags()
        if (mMediationInitiated) {
            Log.d(TAG, "initAdmob:mediation is initiated already")
            return
        }
        // A second call before this callback fires finds the flag still false and requests
        // initialization again; the guard inside means listeners are still notified only once.
        mMediationProvider.initializeMediation { _ ->
            if (!mMediationInitiated) {
                mMediationInitiated = true
                for (listener in mMediationInitListeners) {
                    listener.onMediationInit()
                }
            }
        }
    }

    private fun setConsent(context: Context, consentData: TTPConsentData, testDevices: List<String>) {
        // Stored before consentChanged runs, because that check compares the stored mode with this
        // new data.
        mConsentData = consentData
        Log.d(TAG, "setConsent = " + mConsentData.gotConsent + ", " + mConsentMode)
        // Ads config is applied on every call, even when the consent mode ends up unchanged.
        setMobileAdsConfig(
            consentData.tagForChildDirectedTreatment,
            consentData.isUA, testDevices
        )
        // Check and update of mConsentMode happen under one lock; the return inside leaves
        // setConsent, so forwarding is skipped.
        synchronized(this@TTPAdProviderImpl) {
            if (!consentChanged(mConsentMode)) {
                Log.d(TAG, "setConsent No need to set consent - consent has not changed.")
                return
            }
            // Example: mode YES and gotConsent false makes consentChanged true, so the mode
            // becomes NO and the consent is forwarded; YES with gotConsent true returns above.
            mConsentMode = if (consentData.gotConsent) {
                ConsentGiven.YES
            } else ConsentGiven.NO
        }
        if (consentData.isUA) {
            Log.v(TAG, "addExtrasToRequest tag_for_under_age_of_consent - YES")
        }
        Log.v(
            TAG,
            "addExtrasToRequest tagForChildDirectedTreatment " + if (consentData.tagForChildDirectedTreatment) "YES" else "NO"
        )
        mForwardConsent.setConsent(context, consentData)
    }

    /**
     * True for UNKNOWN, or when the stored mode disagrees with mConsentData.gotConsent.
     */
    private fun consentChanged(consentGiven: ConsentGiven): Boolean {
        return (consentGiven == ConsentGiven.UNKNOWN ||
                consentGiven == ConsentGiven.YES && !mConsentData.gotConsent ||
                consentGiven == ConsentGiven.NO && mConsentData.gotConsent)
    }

    private fun setMobileAdsConfig(
        tagForChildDirectedTreatment: Boolean,
        isUA: Boolean,
        testDevices: List<String>,
    ) {
        mMediationProvider.setMobileAdsConfig(tagForChildDirectedTreatment, isUA, testDevices)
    }

    override fun sendAdRequestEvent(adType: TTPAdType, adUnitId: String?) {
        try {
            val eventJson = JSONObject()
            eventJson.put("adType", TTPAdProviderUtils.adShowAdType(adType))
            eventJson.put("sessionNumber", sessionMgr.sessionNumber)
            // Every key from the ads manager's params is copied in, and any key equal to adType or
            // sessionNumber overwrites the value set above.
            val eventParams = TTPAdProviderUtils.getEventParamsJsonObject(mAdsManager)
            if (eventParams != null) {
                val iter = eventParams.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val keyValue = eventParams[key]
                    eventJson.put(key, keyValue)
                }
            }
            // adUnitId is added only when non-null and non-empty.
            if (!adUnitId.isNullOrEmpty()) {
                eventJson.put("adUnitId", adUnitId)
            }
            mAnalytics?.logEvent(
                4L,
                "adRequest",
                eventJson,
                false,
                true
            )
        } catch (e: JSONException) {
            Log.e(TAG, "failed to sendAdRequestEvent to log rewarded video. exception -$e")
            e.printStackTrace()
        }
    }

    override fun logAnalytics(type: String, additionalInfo: JSONObject?) {
        try {
            // Copying through toString gives a new JSONObject, so the caller's additionalInfo is
            // not changed by the put below.
            val wrapper: JSONObject = if (additionalInfo != null) {
                JSONObject(additionalInfo.toString())
            } else {
                JSONObject()
            }
            // Every type except "Banner Ad Request" gets location "NA", replacing any location
            // already in additionalInfo.
            if (type != "Banner Ad Request") {
                wrapper.put("location", "NA")
            }
            mAnalytics?.logEvent(
                1L,
                type,
                wrapper,
                false,
                true
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun sendAdReadyEvent(
        isReady: Boolean,
        adNetwork: String,
        adType: TTPAdType,
        ad: TTPAd,
        adRevenue: Double?,
        cacheErrorMessage: String?,
        adUnitId: String?,
    ) {
        try {
            // The payload starts from the ad's own params, and the network is read from
            // ad.adNetwork.
            val eventJson = TTPAdProviderUtils.createParamsForEvent(ad)
            eventJson.put("adProvider", ad.adNetwork)
            eventJson.put("adType", TTPAdProviderUtils.adShowAdType(adType))
            eventJson.put("isReady", isReady)
            if (cacheErrorMessage != null) {
                eventJson.put("cacheErrorMessage", cacheErrorMessage)
            }
            // NaN is skipped because JSONObject.put throws JSONException for NaN, which would drop
            // the whole event.
            if (adRevenue != null && !adRevenue.isNaN()) {
                eventJson.put("revenue", adRevenue)
            }
            if (!adUnitId.isNullOrEmpty()) {
                eventJson.put("adUnitId", adUnitId)
            }
            mAnalytics?.logEvent(
                4L,
                "adIsReady",
                eventJson,
                false,
                true
            )
        } catch (e: JSONException) {
            Log.e(TAG, "failed to create sendAdReadyEvent. exception -$e")
            e.printStackTrace()
        }
    }

    override fun sendAdLoadedInfo(
        adType: TTPAdType, adapterResponseInfoList: List<Pair<String, Long>>?,
        adUnitId: String?
    ) {
        // A null list sends the empty loaded-info event; an empty non-null list still takes the
        // full path.
        if (adapterResponseInfoList == null) {
            TTPUtils.sendEmptyAdLoadedInfo(
                TTPAdProviderUtils.adShowAdType(adType), mAnalytics,
                adUnitId
            )
        } else {
            TTPUtils.sendAdLoadedInfo(
                TTPAdProviderUtils.adShowAdType(adType),
                adapterResponseInfoList,
                mAnalytics, adUnitId
            )
        }
    }

    private fun setGlobalConsentFlags() {
        // Without privacy settings an empty map is used, producing default consent data.
        var privacyMap: HashMap<String, Any> = HashMap()
        if (mPrivacySettings != null) {
            privacyMap = mPrivacySettings.privacyMap
        }
        // The app's activity serves as the Context passed on to the forward-consent service.
        setConsent(
            mAppInfo.activity, TTPConsentData(privacyMap),
            mTestDevices
        )
    }

    override fun isMediationInitiated(): Boolean {
        return mMediationInitiated
    }

    override fun shouldCacheOnShow(): Boolean {
        return mAdsManager.shouldCacheOnShow()
    }

    override fun canCacheWithoutInternet(): Boolean {
        return mAdsManager.canCacheWithoutInternet()
    }

    /**
     * Duplicates are filtered by equals, so a listener registered twice is notified once.
     */
    override fun register(mediationListener: TTPMediationListener) {
        if (!mMediationInitListeners.contains(mediationListener)) {
            mMediationInitListeners.add(mediationListener)
        }
    }

    override fun getInterstitialAdsProvider(): TTPInterstitialsProvider {
        return interstitialAdsProvider
    }

    override fun getAppOpenProvider(): TTPAppOpenProvider {
        return mAppOpenProvider
    }

    override fun getBannersAdProvider(): TTPBannersAdProvider {
        return mBannersProvider
    }

    override fun getRewardedAdsProvider(): TTPRewardedAdsProvider {
        return rewardedAdsProvider
    }

    override fun getRewardedInterstitialsProvider(): TTPRewardedInterstitialsProvider {
        return mRewardedInterstitialsProvider
    }

    override fun getServiceVersion(): String {
        // Version string comes from the ad providers module's build config and is parsed by
        // TTPUtils.
        return TTPUtils.parseServiceVersion(BuildConfig.VERSION_NAME_ADPROVIDERS)
    }

    companion object {
        private const val TAG = "TTPAdProviders"
        /**
         * Key in the global config whose JSON array holds test device ids.
         */
        private const val GLOBAL_CONFIG_TEST_DEVICES = "testDevices"
    }

    /**
     * Runs after the field initializers above, so mTestDevices and the listener list already exist
     * here.
     */
    init {
        mPrivacySettings = serviceMap.getService(PrivacySettings::class.java)
        mConsentData = TTPConsentData(HashMap())
        mConsentMode = ConsentGiven.UNKNOWN
        mAppInfo = serviceMap.getService(TTPAppInfo::class.java)
        mAnalytics = serviceMap.getService(Analytics::class.java)
        sessionMgr = serviceMap.getService(TTPSessionMgr::class.java)
        mServiceMap = serviceMap
        rewardedAdsProvider = AdmobRewardedAdsProvider(mServiceMap, this)
        interstitialAdsProvider = AdmobInterstitialsProvider(mServiceMap, this)
        Log.d(TAG, "AdProvider starts.")
        mAdsManager = serviceMap.getService(TTPAdsManager::class.java)
        mMediationProvider = mAdsManager.mediationProvider
        mForwardConsent = mAdsManager.forwardConsent
        // Each consent update reruns initMediation, which is the path that starts mediation when
        // consent was UNKNOWN at construction.
        mPrivacySettings?.addListener {
            Log.d(TAG, "onConsentUpdate")
            initMediation()
        }
        val testDevicesJsonArray = globalConfig?.optJSONArray(GLOBAL_CONFIG_TEST_DEVICES)
        if (testDevicesJsonArray != null) {
            // A JSONException ends the loop, keeping the ids read before the failing index.
            try {
                val len = testDevicesJsonArray.length()
                for (i in 0 until len) {
                    mTestDevices.add(testDevicesJsonArray.getString(i))
                }
            } catch (ignored: JSONException) {
            }
        }
        mRewardedInterstitialsProvider = AdmobRewardedInterstitialsProvider(serviceMap, this)
        mAppOpenProvider = AdmobAppOpenProvider(serviceMap, this)
        mBannersProvider = AdmobBannersProvider(serviceMap, this)
        // Called last so the test devices and all providers are in place before the consent config
        // is applied and mediation starts.
        initMediation()
    }
}
