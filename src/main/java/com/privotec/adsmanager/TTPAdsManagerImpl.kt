/*
 * Provides an AdMob-based ads manager to the plugin framework. Construction builds one mediation
 * provider and one forward-consent object from the service map, then registers an app lifecycle
 * listener. On resume and pause, that listener forwards the current activity to IronSource, and it
 * restarts keyword tracking on a new session. Finally, construction sets up the request keywords.
 * The factory methods create a fresh ad object on every call, each sharing the same service map.
 * Keyword calls go to TTPAdmobRequestKeywords, and the caching, platform and network-name answers
 * are fixed.
 */
package com.privotec.adsmanager

import android.content.Intent
import android.os.Bundle

import com.ironsource.mediationsdk.IronSource
import com.privotec.adsmanager.adtypeimpls.TTPAppOpenAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPBannerAdImpl
import com.privotec.adsmanager.adtypeimpls.TTPRewardedInterstitialAdImpl
import com.privotec.adsmanager.adtypeimpls.interstitial.TTPInterstitialManagerImpl
import com.privotec.adsmanager.adtypeimpls.rewardedVideo.TTPRewardedVideoManagerImpl
import com.privotec.ttplugins.adproviders.TTPForwardConsent as TTPForwardConsentImpl
import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.TTPSessionMgr
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPForwardConsent
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRequestKeywords
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedInterstitialAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedVideoManager
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService

import org.json.JSONObject

/**
 * Serves as the ad-object factory, forwards keyword requests to TTPAdmobRequestKeywords, and
 * reports a fixed service version.
 */
public class TTPAdsManagerImpl constructor(serviceMap: TTPServiceManager.ServiceMap, globalConfig: JSONObject?) : TTPAdsManager, TTPRequestKeywords, TTPService {

    /**
     * These two are created once per manager and returned by their getters, unlike the ad objects,
     * which are rebuilt on each request.
     */
    private var mMediationProvider: TTPMediationProvider
    private var mForwardConsent: TTPForwardConsent
    private var mServiceMap: TTPServiceManager.ServiceMap
    private val mAppInfo: TTPAppInfo

    companion object {
        /**
         * Network name reported by getDefaultNetworkName.
         */
        public const val DEFAULT_NETWORK = "admob-unknown"
    }

    init {
        mMediationProvider = TTPMediationProviderImpl(serviceMap)
        mForwardConsent = TTPForwardConsentImpl(serviceMap)
        mServiceMap = serviceMap
        // This throws if the service map holds no TTPAppInfo, so construction fails before any
        // lifecycle listener is registered.
        mAppInfo = serviceMap.getService(TTPAppInfo::class.java)

        // Only onResume and onPaused do any work; the other callbacks do nothing, and the two
        // Boolean callbacks always return false.
        serviceMap.getService(TTPAppLifeCycleMgr::class.java).register(object : TTPAppLifeCycleMgr.Listener {
            override fun onStart(bundle: Bundle?) {

            }
            override fun onResume(sessionState: TTPSessionMgr.SessionState?) {
                IronSource.onResume(mAppInfo.activity)

                // Keyword session state restarts only on NEW_SESSION; any other state, including
                // null, keeps the current keywords.
                if( sessionState == TTPSessionMgr.SessionState.NEW_SESSION ) {
                    TTPAdmobRequestKeywords.startNewSession()
                }
            }

            override fun onPaused() {
                IronSource.onPause(mAppInfo.activity)
            }
            override fun onStop() {

            }
            override fun onDestroy() {

            }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                return false
            }

            override fun onBackPressed(): Boolean {
                return false
            }

        })

        // Runs after the listener is registered, and receives the service map and the activity
        // held by mAppInfo.
        TTPAdmobRequestKeywords.setup(mServiceMap, mAppInfo.activity)
    }

    override fun getMediationProvider(): TTPMediationProvider {
        return mMediationProvider
    }

    /**
     * Returns a new TTPBannerAdImpl on each call, so two calls yield independent ads; the nullable
     * type is never null here.
     */
    override fun getBannerAd(): TTPBannerAd? {
        return TTPBannerAdImpl(mServiceMap)
    }

    /**
     * Each call builds a separate manager bound to the given listener, so callers must keep the
     * instance they receive.
     */
    override fun createInterstitialManager(
        interstitialListener: TTPInterstitialAdListener
    ): TTPInterstitialManager {
        return TTPInterstitialManagerImpl(mServiceMap, interstitialListener)
    }

    override fun createRewardedVideoManager(
        rewardedAdsListener: TTPRewardedAdsListener
    ): TTPRewardedVideoManager {
        return TTPRewardedVideoManagerImpl(mServiceMap, rewardedAdsListener)
    }

    override fun getAppOpenAd(): TTPAppOpenAd? {
        return TTPAppOpenAdImpl(mServiceMap)
    }

    override fun getRewardedInterstitialAd(): TTPRewardedInterstitialAd? {
        return TTPRewardedInterstitialAdImpl(mServiceMap)
    }

    override fun getForwardConsent(): TTPForwardConsent? {
        return mForwardConsent
    }

    /**
     * Reads from TTPAdmobRequestKeywords rather than from this instance, so the list reflects
     * keywords set through any path that writes there.
     */
    override fun getKeywordsKeyValueList(): MutableList<String> {
        return TTPAdmobRequestKeywords.getKeywordsList()
    }

    override fun getServiceVersion(): String {
        return "none"
    }

    override fun getDefaultNetworkName(): String {
        return DEFAULT_NETWORK
    }

    override fun setKeywordForRequest(keyword: String, value: String) {
        TTPAdmobRequestKeywords.setKeyword(keyword, value);
    }

    override fun setCpmKeywordForRequest(cpm: Float) {
        TTPAdmobRequestKeywords.setCpmKeyword(cpm);
    }

    /**
     * Fixed caching policy: caching needs a connection and happens on show.
     */
    override fun canCacheWithoutInternet(): Boolean {
        return false
    }

    override fun shouldCacheOnShow(): Boolean {
        return true
    }

    override fun getAdPlatform(): String {
        return "admob";
    }
}
