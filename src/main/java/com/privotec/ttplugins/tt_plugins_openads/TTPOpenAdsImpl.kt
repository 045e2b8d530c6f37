/*
 * Loads and shows app-open ads through the ad provider's app-open provider. `handleCaching` starts
 * a load only when consent, foreground state, connectivity, remote config, the no-ads purchase,
 * mediation init and the enabled flag all allow it. Lifecycle callbacks call `tryToShow` on a new
 * session or a return from background. If no ad is ready, a loading screen stays up until the ad
 * loads or a 10-second timer fires. `mStatus`, `mTimeOutPassed`, `isShowingAd` and
 * `mApplicationInBG` are shared by the lifecycle, provider, timer and config callbacks, and they
 * decide which path each call takes. Every outcome is sent to `mListeners` (the Unity or native
 * delegate first, then this object) and logged to analytics.
 */
package com.privotec.ttplugins.tt_plugins_openads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.privotec.ttplugins.tt_plugins_openads.android.TTPNativeOpenAdsDelegate
import com.privotec.ttplugins.tt_plugins_openads.unity.TTPUnityOpenAdsDelegate
import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.TTPSessionMgr
import com.privotec.ttplugins.ttpcore.TTPSessionMgr.SessionState
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.common.TTPBreadCrumbs
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.common.TTPUtils
import com.privotec.ttplugins.ttpcore.enums.ConsentType
import com.privotec.ttplugins.ttpcore.enums.TTPsourceType
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer
import com.privotec.ttplugins.ttpcore.interfaces.Billing
import com.privotec.ttplugins.ttpcore.interfaces.ECPMService
import com.privotec.ttplugins.ttpcore.interfaces.OpenAds
import com.privotec.ttplugins.ttpcore.interfaces.PopupMgr
import com.privotec.ttplugins.ttpcore.interfaces.PopupNotifier
import com.privotec.ttplugins.ttpcore.interfaces.PrivacySettings
import com.privotec.ttplugins.ttpcore.interfaces.RemoteConfig
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdProvider
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenProvider
import com.privotec.ttplugins.ttpcore.interfaces.delegates.AppLifeCycleOptionalListener
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPNoAdsItemPurchased
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPUnityMessenger

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * Built once from the service map. The init block wires every listener and ends with a first
 * caching attempt, so all fields it reads must be set before that call. The class is its own
 * `TTPOpenAdsDelegate` so popup pause and resume happen in the same listener loop that notifies
 * the game.
 */
class TTPOpenAdsImpl(serviceMap: TTPServiceManager.ServiceMap, globalConfig: JSONObject?) :
    TTPService, OpenAds, PrivacySettings.Listener, RemoteConfig.Listener,
    TTPNoAdsItemPurchased, TTPOpenAdsDelegate, TTPAppOpenListener {
    //service dependencies
    private val mAppInfo: TTPAppInfo
    /**
     * When null, `popupMgrShouldShow` returns true, `appOpenBackFromBackground` returns false and
     * the popup status defaults to "should show".
     */
    private val mPopupMgr: PopupMgr?
    private val mPopupNotifier: PopupNotifier?
    private val mEcpm: ECPMService?
    private val mAnalytics: Analytics?
    private val mLocalStorage: TTPLocalStorage
    private val mAppsFlyer: AppsFlyer?
    private val mSessionMgr: TTPSessionMgr
    /**
     * Supplies the app-open provider and reports whether mediation has been initiated.
     */
    private val mAdProvider: TTPAdProvider

    //internal
    private val mAppOpenProvider: TTPAppOpenProvider
    /**
     * Set by `dismissAds` when an ad closes while the app is paused. The next `onResume` clears it
     * and calls `handleCaching`.
     */
    private var mShouldCacheNewAd = false
    private var mNoAdsPurchased = false
    /**
     * True from init until `onRemoteConfigReady`, and only when remote config is enabled. While
     * true, `handleCaching` proceeds only if a key cached from an earlier remote config exists.
     */
    private var mWaitForRemote = false
    /**
     * Epoch milliseconds of the last `onAdLoaded`. A loaded ad counts as available for 4 hours
     * after this.
     */
    private var loadTime: Long = 0
    /**
     * Once true, `canShowAd` fails and `onAdLoaded` no longer auto-shows. `tryToShow` resets it to
     * false at the start of each show attempt, and `closeAndNotify`, `stopShowingLoadingScreen`
     * and `dismissAds` set it.
     */
    private var mTimeOutPassed = false
    /**
     * True from `onAdShown` until `dismissAds`.
     */
    private var isShowingAd = false
    /**
     * Lets the `onResume` after an `onStart` try to show. A resume without a preceding `onStart`
     * only shows on `APP_START`.
     */
    private var mOnStartCalled = false
    /**
     * Holds the 30-second retry after a failed load. It is cancelled before rescheduling, so only
     * one retry is pending.
     */
    private var mTimerCaching: Timer? = null
    /**
     * Non-null only while a loading-screen timeout is pending. `stopShowingLoadingScreen` returns
     * early when it is null.
     */
    private var mTimerShowing: Timer? = null
    private var mApplicationInBG = false
    private val mPrivacySettings: PrivacySettings?

    //external
    private val mListeners: MutableList<TTPOpenAdsDelegate> = ArrayList()
    /**
     * The Unity delegate or the native delegate, chosen in init. It is the first entry in
     * `mListeners`, so it is notified before this object's own handlers.
     */
    private val externalListener: TTPOpenAdsDelegate
    /**
     * Resolved in init in three steps: the "openads" config, then "additionalConfig" if it has the
     * key, then the key cached from remote config. Empty or "disable" makes `changeEnabledStatus`
     * turn the service off.
     */
    private var mKey: String? = null
    private var mCachedKeyExists = false
    private var mEnabled = true

    /**
     * Set only by an exact lowercase "landscape" orientation in the global config, and passed to
     * each load.
     */
    private var mLandscape = false
    private var mConnected = false
    private val mTestDevices: MutableList<String?> = ArrayList()
    /**
     * Latest impression-level revenue parameters from `onILRD`. `dismissAds` copies them into each
     * listener's `onClosed` and then replaces them with an empty object.
     */
    private var mIlrdData: JSONObject = JSONObject()
    /**
     * Consent used when privacy settings report `UNKNOWN`. It is persisted under
     * "openAdsCachedConsent" so a later launch can cache before consent resolves.
     */
    private var mCachedConsentMode = ConsentType.UNKNOWN
    /**
     * Moves NotCached → Caching in `cacheAd`, then to Cached or back to NotCached on the load
     * callbacks, and back to NotCached in `dismissAds`. The callbacks write it inside
     * `synchronized`.
     */
    private var mStatus: CachingAdStatus = CachingAdStatus.NotCached
    private var mAdNetwork: String? = null
    // The remote config parameters that onRemoteConfigReady reads.
    private val mRemoteParametersSet: Set<String> = setOf("appOpenAdMobKey", "disableAds")

    init {
        mAppInfo = serviceMap.getService(TTPAppInfo::class.java)
        mPopupMgr = serviceMap.getService(PopupMgr::class.java)
        mPopupNotifier = serviceMap.getService(PopupNotifier::class.java)
        mEcpm = serviceMap.getService(ECPMService::class.java)
        mAnalytics = serviceMap.getService(Analytics::class.java)
        mLocalStorage = serviceMap.getService(TTPLocalStorage::class.java)
        mAppsFlyer = serviceMap.getService(AppsFlyer::class.java)
        mSessionMgr = serviceMap.getService(TTPSessionMgr::class.java)
        mAdProvider = serviceMap.getService(TTPAdProvider::class.java)

        // Registering this object as the provider's listener routes every load, show, close and
        // revenue callback to the overrides below.
        mAppOpenProvider = mAdProvider.getAppOpenProvider()
        mAppOpenProvider.setListener(this)
        // When the provider must wait for mediation, `mediationWasInit` blocks caching until then.
        // This callback retries once mediation is ready.
        mAdProvider.register {
            if (mAppOpenProvider.shouldWaitForMediationInit()) {
                handleCaching("mediationInit")
            }
        }

        val appLifeCycleMgr: TTPAppLifeCycleMgr =
            serviceMap.getService(TTPAppLifeCycleMgr::class.java)
        appLifeCycleMgr.register(object : AppLifeCycleOptionalListener {
            override fun onStart(intent: Bundle?) {
                mAnalytics?.logEvent(
                    4L,
                    "openAdsOnStart",
                    null,
                    false
                )
                Log.d(TAG, "onStart")
                // Connectivity is refreshed on every start and resume because `handleCaching` and
                // the loading-screen decision both read `mConnected`.
                mConnected = TTPUtils.isNetworkAvailable(mAppInfo.activity)
                mApplicationInBG = false
                mOnStartCalled = true
            }

            override fun onResume(sessionState: SessionState) {
                Log.d(TAG, "onResume")
                val data = JSONObject()
                data.put("appStart", sessionState == SessionState.APP_START)
                mAnalytics?.logEvent(
                    4L,
                    "openAdsOnResume",
                    data,
                    false
                )
                mConnected = TTPUtils.isNetworkAvailable(mAppInfo.activity)
                mApplicationInBG = false
                // Runs the caching that `dismissAds` deferred while the app was in the background.
                if (mShouldCacheNewAd) {
                    mShouldCacheNewAd = false
                    handleCaching("onResume")
                }
                // Example: a resume after a dialog, with no `onStart`, gets no show attempt. A
                // cold `APP_START` or a resume that follows `onStart` calls `tryToShow` once, and
                // the flag is cleared.
                if (sessionState == SessionState.APP_START || mOnStartCalled) {
                    mOnStartCalled = false
                    tryToShow(sessionState)
                }
            }

            override fun onPaused() {
                Log.d(TAG, "onPaused")
                mApplicationInBG = true
            }
        })
        // Billing is optional. The initial no-ads state is read once, and later changes arrive
        // through `noAdsPurchased`.
        val billing = serviceMap.getService(Billing::class.java)
        if (billing != null) {
            billing.registerNoAdsItemPurchasedListener(this)
            mNoAdsPurchased = billing.isNoAdsItemPurchased
        }
        val remoteConfig = serviceMap.getService(
            RemoteConfig::class.java
        )
        // Only an enabled remote config makes caching wait. The listener receives only the two
        // parameters in `mRemoteParametersSet`.
        if (remoteConfig != null) {
            if (remoteConfig.isEnabled) {
                mWaitForRemote = true
                remoteConfig.addListener(this, mRemoteParametersSet)
            }
        }
        mPrivacySettings = serviceMap.getService(
            PrivacySettings::class.java
        )
        // A known live consent is persisted. An `UNKNOWN` live consent falls back to the persisted
        // string, if there is one, so `isConsentReady` can pass on a later launch before the
        // privacy flow finishes.
        if (mPrivacySettings != null) {
            mCachedConsentMode = mPrivacySettings.consent
            if (mCachedConsentMode == ConsentType.UNKNOWN) {
                val consent = mLocalStorage.getString("openAdsCachedConsent")
                if (!TextUtils.isEmpty(consent)) {
                    mCachedConsentMode = ConsentType.fromString(consent)
                }
            } else {
                mLocalStorage.setString("openAdsCachedConsent", mCachedConsentMode.toString())
            }

            mPrivacySettings.addListener(this)
            // A consent form about to appear closes any pending loading screen and logs "consent
            // will be shown" as the ad location decision.
            mPrivacySettings.addConsentFormListener {
                Log.d(TAG, "onConsentFormWillBeShown: ")
                stopShowingLoadingScreen("consent will be shown")
            }
        }
        val messenger = serviceMap.getService(TTPUnityMessenger::class.java)
        if (messenger != null) {
            externalListener = TTPUnityOpenAdsDelegate(messenger)
        } else {
            externalListener = TTPNativeOpenAdsDelegate(mAppInfo.activity)
        }
        // Delegate first, then self. Every loop over `mListeners` therefore informs the game
        // before pausing or resuming popups.
        mListeners.add(externalListener)
        mListeners.add(this)
        val configGeneral: JSONObject = serviceMap.getService(
            TTPConfiguration::class.java
        ).getConfiguration("openads")
        mKey = configGeneral.optString("appOpenAdMobKey")
        val configAdditional: JSONObject = serviceMap.getService(
            TTPConfiguration::class.java
        ).getConfiguration("additionalConfig")
        // Keeps the "openads" value when "additionalConfig" lacks the key. Example: "A" then "B"
        // gives "B", and a cached remote key "C" then overrides both.
        mKey = configAdditional.optString("appOpenAdMobKey", mKey)
        val cachedKey: String? = mLocalStorage.getString("openAdsCachedKey")
        if (cachedKey != null) {
            Log.v(TAG, "using cached key = $cachedKey")
            mKey = cachedKey
            mCachedKeyExists = true
            // With a cached key, the persisted remote disable flag is applied right away. Without
            // one, `mEnabled` stays true here and the empty-key checks in `cacheAd` and
            // `showAdIfAvailable` stop loading and showing instead.
            changeEnabledStatus(mLocalStorage.getBoolean("TTPOpenAdsDisableAllAds", false))
        }
        Log.v(TAG, "initOpenAdsService:key=$mKey")
        mLandscape =
            globalConfig?.optString("orientation", "")?.equals("landscape", ignoreCase = false)
                ?: false
        val testDevices = globalConfig?.optJSONArray("testDevices")
        if (testDevices != null) {
            val tdSize = testDevices.length()
            for (i in 0 until tdSize) {
                val deviceId = testDevices.optString(i, null)
                if (deviceId != null) {
                    mTestDevices.add(deviceId)
                }
            }
        }
        mStatus = CachingAdStatus.NotCached
        // Each connectivity broadcast recomputes `mConnected` and retries caching only when
        // connected. `handleCaching`'s own guards stop duplicate loads.
        val connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mConnected = TTPUtils.isNetworkAvailable(mAppInfo.activity)
                Log.d(TAG, "onConnectivityChanged:: connected - " + mConnected)
                if (mConnected) {
                    handleCaching("onConnectivityChanged")
                }
            }
        }
        mAppInfo.activity.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        // The receiver holds the activity, so it is unregistered when the activity is destroyed.
        appLifeCycleMgr.register(object : AppLifeCycleOptionalListener {
            override fun onDestroy() = mAppInfo.activity.unregisterReceiver(connectivityReceiver)
        })
        // Runs after every field and listener above is set, because `handleCaching` reads consent,
        // connectivity, key, status and mediation state.
        handleCaching("init")
    }

    /**
     * Example: a first session's `APP_START` gives `isNewSession` false, logs "first session" and
     * closes. A later session's `APP_START` attempts a show. A `RESUME` shows only if the popup
     * manager reports a return from background and this is not the first session.
     */
    private fun tryToShow(sessionState: SessionState) {
        val isFirstSession = mSessionMgr.isFirstSession
        val isNewSession = TTPSessionMgr.isNewSession(sessionState) && !isFirstSession
        val shouldShowAdAfterBackground = shouldShowAdAfterBackground(sessionState)

        Log.d(
            TAG,
            "tryToShow: isFirstSession - $isFirstSession, isNewSession - $isNewSession, " +
                    "appOpenBackFromBackground - ${appOpenBackFromBackground()}, shouldShowAdAfterBackground - $shouldShowAdAfterBackground"
        )

        if (isNewSession || shouldShowAdAfterBackground) {
            // Resetting here lets `canShowAd` pass and lets an ad that loads during the loading
            // screen be shown by `onAdLoaded`.
            mTimeOutPassed = false
            if (!isShowingAd) {
                showAdIfAvailable()
            }
        } else {
            forceSendGameAdLocationEvent(
                if (TTPSessionMgr.isNewSession(sessionState) && mSessionMgr.isFirstSession) "first session"
                else "should not show after background"
            )
            // Sets `mTimeOutPassed` and sends `onClosed(null)` to every listener, so a later load
            // will not pop an ad.
            closeAndNotify()
        }
    }

    private fun appOpenBackFromBackground(): Boolean {
        return mPopupMgr?.appOpenBackFromBackground() ?: false
    }

    private fun shouldShowAdAfterBackground(sessionState: SessionState): Boolean =
        sessionState == SessionState.RESUME && appOpenBackFromBackground()
                && !mSessionMgr.isFirstSession

    private fun forceSendGameAdLocationEvent(status: String) {
        sendGameAdLocation(status, mStatus == CachingAdStatus.Cached)
    }

    private fun changeEnabledStatus(disableAllAds: Boolean) {
        // Example: `disableAllAds` false with key "disable" gives `mEnabled` false, and so does a
        // null or empty key.
        mEnabled = !(disableAllAds || mKey.isNullOrEmpty() || mKey == "disable")
        Log.v(TAG, "changeEnabledStatus:: $mEnabled")
    }

    /**
     * Runs its work only while the timeout timer is pending, so a second call (for example the
     * timeout firing after `onAdShown`) does nothing. A null status, as from `onAdShown`, skips
     * the location event. The loading screen is closed only when no ad is on screen.
     */
    private fun stopShowingLoadingScreen(status: String? = null) {
        Log.d(TAG, "stopShowingLoadingScreen:")
        if (mTimerShowing == null) {
            return
        }
        status?.let {
            forceSendGameAdLocationEvent(it)
        }
        mTimeOutPassed = true
        mTimerShowing?.cancel()
        mTimerShowing = null
        if (!isShowingAd) {
            for (listener in mListeners) {
                listener.closeLoadingScreen(true)
            }
        }
    }

    /**
     * Starts the 10-second limit on the loading screen. When the timer fires,
     * `stopShowingLoadingScreen("timeout")` closes it and blocks a late auto-show.
     */
    private fun startTimerShowingOpenAds() {
        Log.d(TAG, "startTimerShowingOpenAds")
        mAnalytics?.logEvent(
            4L,
            "openAdsLoadAd",
            null,
            true
        )
        mTimerShowing = Timer()
        mTimerShowing?.schedule(object : TimerTask() {
            override fun run() {
                mAnalytics?.logEvent(
                    4L,
                    "openAdsReachedTimeout",
                    null,
                    false
                )
                // This runs on the Timer thread, so the loading screen is closed on the UI thread,
                // where the ad callbacks that also close it run.
                mAppInfo.activity.runOnUiThread { stopShowingLoadingScreen("timeout") }
            }
        }, 10000)
    }

    /**
     * Without privacy settings, `mPrivacySettings?.consent` is null, null differs from `UNKNOWN`,
     * and null is returned. `isConsentReady` then returns true, so no privacy service means no
     * consent gate.
     */
    private fun getConsent(): ConsentType? =
        if (mPrivacySettings?.consent != ConsentType.UNKNOWN) {
            mPrivacySettings?.consent
        } else {
            mCachedConsentMode
        }

    private fun isConsentReady(): Boolean =
        getConsent() != ConsentType.UNKNOWN

    /**
     * Returns early in this order: no consent, a load already in flight, then any blocking
     * condition. Example: connected, foregrounded, enabled, mediation ready and no fresh ad leads
     * to `cacheAd`. The same state while paused logs "will not cache".
     */
    private fun handleCaching(caller: String) {
        val callerData = JSONObject()
        callerData.put("caller", caller)
        mAnalytics?.logEvent(
            4L,
            "handleCachingCalled",
            callerData,
            false
        )
        Log.d(TAG, "handleCaching")
        if (!isConsentReady()) {
            Log.d(TAG, "handleCaching - no consent yet, delaying caching.")
            return
        }
        if (mStatus == CachingAdStatus.Caching) {
            Log.d(TAG, "handleCaching - caching already.")
            return
        }
        // `isAdAvailable` stops a second load while a fresh ad is held. An ad older than 4 hours
        // fails it, so a replacement load can start.
        if (isAdAvailable() || mApplicationInBG || !mConnected || !mEnabled || (mWaitForRemote && !mCachedKeyExists) || mNoAdsPurchased || !mediationWasInit()) {
            Log.w(
                TAG,
                """handleCaching:: will not cache:
 mApplicationInBG=$mApplicationInBG
mConnected=$mConnected
mEnabled=$mEnabled
mWaitForRemote=$mWaitForRemote
mCachedKeyExists=$mCachedKeyExists
mNoAdsPurchased=$mNoAdsPurchased"""
            )
            return
        }
        cacheAd(callerData)
    }

    /**
     * True when the provider does not need mediation, or when mediation has already been
     * initiated.
     */
    private fun mediationWasInit() =
        !mAppOpenProvider.shouldWaitForMediationInit() || mAdProvider.isMediationInitiated()

    /**
     * With an empty key it returns without changing `mStatus`. Otherwise `mStatus` becomes Caching
     * before `loadAd`, so every `handleCaching` call returns early until a load callback arrives.
     * The consent argument is `gotConsent` of the effective consent, or true without privacy
     * settings.
     */
    private fun cacheAd(callerData: JSONObject) {
        mAnalytics?.logEvent(
            4L,
            "cacheAdCalled",
            callerData,
            false
        )
        Log.d(TAG, "cacheAd")
        if (TextUtils.isEmpty(mKey)) {
            Log.d(TAG, "Missing openAds key - ad will not load")
            return
        }
        TTPBreadCrumbs.writeBreadCrumb("cachingAd: AppOpen")
        mStatus = CachingAdStatus.Caching
        mAppOpenProvider.loadAd(
            mKey,
            mLandscape,
            mPrivacySettings?.gotConsent(getConsent()) ?: true
        )
    }

    private fun popupMgrShouldShow(): Boolean {
        return mPopupMgr?.shouldShow(TTPsourceType.TTP_OPENADS) ?: true
    }

    private fun closeAndNotify() {
        Log.d(TAG, "closeAndNotify: ")
        mTimeOutPassed = true
        for (listener in mListeners) {
            listener.onClosed(null)
        }
    }

    /**
     * All five must hold. `mTimeOutPassed` makes a show attempt that already closed or timed out
     * refuse an ad that arrives late.
     */
    private fun canShowAd(): Boolean {
        return (!isShowingAd && isAdAvailable()
                && popupMgrShouldShow() && !mTimeOutPassed
                && !mApplicationInBG
                )
    }

    /**
     * Disabled or no-ads cases report and close listeners. A missing key only reports. A ready ad
     * is shown. Otherwise a load is started, and either the loading screen waits for it or
     * listeners are closed.
     */
    private fun showAdIfAvailable() {
        Log.d(TAG, "showAdIfAvailable:isShowingAd=" + isShowingAd + ", isAdAvailable=" + isAdAvailable())
        // Falls back to "should show", and the final will-not-show event compares against that
        // literal.
        val popupStatus: String = mPopupMgr?.let {
            mPopupMgr.shouldShowStatus(TTPsourceType.TTP_OPENADS, "").toString()
        } ?: "should show"

        /*Will Not show Cases*/
        if (!mEnabled) {
            Log.v(TAG, "showAdIfAvailable: will not show: enabled=" + mEnabled)
            sendWillNotShowEvent("disabled")
            closeAndNotify()
            return
        }
        if (mNoAdsPurchased) {
            sendWillNotShowEvent("no ads purchased")
            Log.d(TAG, "showAdIfAvailable: will not show:mNoAdsPurchased=" + mNoAdsPurchased)
            closeAndNotify()
            return
        }

        if (mKey.isNullOrEmpty()) {
            sendWillNotShowEvent("key missing")
            Log.d(TAG, "showAdIfAvailable: will not show: missing key")
            return
        }

        if (canShowAd()) {
            Log.d(TAG, "showAdIfAvailable:Will show ad.")
            sendGameAdLocation(popupStatus, mStatus == CachingAdStatus.Cached)
            // `show()` and this object's `onShown` run together on the UI thread, so popups are
            // paused and the popup manager records the show. `onAdShown` later notifies the
            // external delegate.
            Thread {
                mAppInfo.activity.runOnUiThread {
                    mAppOpenProvider.show()
                    onShown()
                }
            }.start()
        } else {
            if (!isAdAvailable()) {
                sendWillNotShowEvent("ad is not available (no fill)")
                Log.d(TAG, "showAdIfAvailable:Can not show ad. Try cache a new one.")
                handleCaching("showAdIfAvailable")
            }
            // Example: no ad, connected, popup manager allows and no timeout yet. The loading
            // screen appears, the 10-second timer starts, and `onAdLoaded` calls back here if the
            // ad arrives in time.
            if (mConnected && popupMgrShouldShow() && !mTimeOutPassed
            ) {
                startTimerShowingOpenAds()
                for (listener in mListeners) {
                    listener.showLoadingScreen()
                }
                return
            }
            sendWillNotShowEvent(if (popupStatus == "should show") "internal logic" else popupStatus)
            closeAndNotify()
        }
    }

    /**
     * Example: with `numHours` 4 the limit is 14,400,000 ms. Before any load, `loadTime` is 0, so
     * the difference is the whole epoch time and the result is false.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Int): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }
    /**
     * Requires the provider's loaded flag, freshness and Cached status all at once.
     */
    private fun isAdAvailable(): Boolean {
        return mAppOpenProvider.loaded() && wasLoadTimeLessThanNHoursAgo(4) && mStatus == CachingAdStatus.Cached
    }

    override fun getServiceVersion(): String {
        return TTPUtils.parseServiceVersion("5.6.0.0.1")
    }

    /**
     * Persists the new consent for later launches before retrying, so the cached fallback stays in
     * step with the live value.
     */
    override fun onConsentUpdate() {
        Log.d(TAG, "onConsentUpdate: ")
        mLocalStorage.setString("openAdsCachedConsent", mPrivacySettings?.consentStr)
        handleCaching("onConsentUpdate")
    }

    /**
     * A blank key drops the persisted key, while a non-blank one replaces `mKey` and is persisted
     * for the next init. The disable flag is persisted and applied, and disabling closes
     * listeners. With null parameters, only the wait is cleared before caching is retried.
     */
    override fun onRemoteConfigReady(parameters: JSONObject?) {
        Log.d(TAG, "onRemoteConfigReady:parameters=" + parameters)
        parameters?.let {
            val key = it.optString("appOpenAdMobKey")
            if (key.isNullOrBlank()) {
                mCachedKeyExists = false
                mLocalStorage.delete("openAdsCachedKey")
            } else {
                mKey = key
                mLocalStorage.setString("openAdsCachedKey", key)
            }
            val disableAllAds = it.optBoolean("disableAds", false)
            mLocalStorage.setBoolean("TTPOpenAdsDisableAllAds", disableAllAds)
            changeEnabledStatus(disableAllAds)
            if (!mEnabled) {
                Log.v(TAG, "disabling due to remote configuration")
                closeAndNotify()
            }
        }
        Log.v(TAG, "onRemoteConfigUpdate: key = $mKey")
        mWaitForRemote = false
        handleCaching("onRemoteConfigReady")
    }

    /**
     * Clearing the purchase retries caching. Setting it only logs, because `handleCaching` and
     * `showAdIfAvailable` read the flag on every call.
     */
    override fun noAdsPurchased(value: Boolean) {
        Log.d(TAG, "noAdsPurchased:value=$value")
        mNoAdsPurchased = value
        if (!mNoAdsPurchased) {
            handleCaching("noAdsPurchased")
        } else {
            Log.v(TAG, "disabling OpenAds service due to noAds purchase")
        }
    }

    /**
     * Runs as this object's delegate role, called directly when the ad is shown. It records the
     * show with the popup manager and pauses other popups.
     */
    override fun onShown() {
        mPopupMgr?.onShow(
            TTPsourceType.TTP_OPENADS,
            "NA",
            mAdNetwork ?: "admob-unknown"
        )
        mPopupNotifier?.requestPopupAction(
            PopupNotifier.Action.PAUSE,
            TTPOpenAdsImpl::class.simpleName
        )
    }

    override fun onShowFailed() {
        mPopupMgr?.onShowFailed(TTPsourceType.TTP_OPENADS)
    }

    /**
     * Reached through the `mListeners` loops in `closeAndNotify` and `dismissAds`. It resumes the
     * popups paused by `onShown` or `showLoadingScreen`.
     */
    override fun onClosed(ilrdData: JSONObject?) {
        mPopupNotifier?.requestPopupAction(
            PopupNotifier.Action.RESUME,
            TTPOpenAdsImpl::class.simpleName
        )
    }

    override fun showLoadingScreen() {
        mPopupMgr?.onShow(TTPsourceType.TTP_LOADING_SCREEN)
        mPopupNotifier?.requestPopupAction(
            PopupNotifier.Action.PAUSE,
            TTPOpenAdsImpl::class.simpleName
        )
    }

    /**
     * Only a true result ends the loading-screen popup and resumes popups.
     * `stopShowingLoadingScreen` always passes true.
     */
    override fun closeLoadingScreen(result: Boolean) {
        if (result) {
            mPopupMgr?.onClose(TTPsourceType.TTP_LOADING_SCREEN)
            mPopupNotifier?.requestPopupAction(
                PopupNotifier.Action.RESUME,
                TTPOpenAdsImpl::class.simpleName
            )
        }
    }

    /**
     * Shared by close and show-failure. It clears showing state, marks the status NotCached, and
     * gives each listener a copy of the revenue data before resetting it. It then recaches now, or
     * on the next resume if the app is paused.
     */
    private fun dismissAds() {
        isShowingAd = false
        mTimeOutPassed = true
        synchronized(this@TTPOpenAdsImpl) { mStatus = CachingAdStatus.NotCached }

        val iLRDData = JSONObject()

        try {
            val iterator = mIlrdData.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                iLRDData.put(key, mIlrdData.get(key))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mPopupMgr?.onClose(TTPsourceType.TTP_OPENADS)
        for (lis in mListeners) {
            lis.onClosed(iLRDData)
        }
        mIlrdData = JSONObject()
        if (mApplicationInBG) {
            mShouldCacheNewAd = true
        } else {
            handleCaching("dismissAds")
        }
    }

    /**
     * Timestamps the ad for the 4-hour window. `mTimeOutPassed` starts false, so a load that
     * finishes before any show attempt has closed also reaches `showAdIfAvailable`, whose own
     * checks then decide.
     */
    override fun onAdLoaded(adNetwork: String?) {
        Log.d(TAG, ": onAppOpenAdLoaded:adNetwork=" + adNetwork)
        TTPBreadCrumbs.writeBreadCrumb("adCached: AppOpen")
        loadTime = Date().time
        mAdNetwork = adNetwork
        synchronized(this@TTPOpenAdsImpl) { mStatus = CachingAdStatus.Cached }
        if (!isShowingAd && !mTimeOutPassed) {
            showAdIfAvailable()
        }
    }

    /**
     * Ends a pending loading screen with "failed to load". In the foreground it schedules one
     * retry after 30 seconds, and that retry runs `handleCaching` on the timer thread.
     */
    override fun onAdFailedToLoad(adNetwork: String?, loadAdError: String?) {
        Log.d(TAG, "onAppOpenAdFailedToLoad: $loadAdError")
        TTPBreadCrumbs.writeBreadCrumb("cachingError: AppOpen")
        synchronized(this@TTPOpenAdsImpl) { mStatus = CachingAdStatus.NotCached }
        stopShowingLoadingScreen("failed to load")

        if (mApplicationInBG) {
            return
        }
        //we don't cache while the application is in BG
        mTimerCaching?.cancel()
        mTimerCaching = Timer()
        mTimerCaching?.schedule(object : TimerTask() {
            override fun run() {
                handleCaching("onAppOpenAdFailedToLoad")
            }
        }, 30000)
    }

    /**
     * Ends the loading-screen wait without a location event, since the show path already sent one.
     * Only the external delegate gets `onShown` here, because this object's `onShown` ran when
     * `show()` was called.
     */
    override fun onAdShown(adNetwork: String?) {
        Log.d(TAG, "onAdShowedFullScreenContent:adNetwork=" + adNetwork)
        stopShowingLoadingScreen()
        isShowingAd = true
        sendUiInteractionEvent("Location Manager Pop Ups - Impression")
        logAdImpression()
        Log.d(TAG, "local log - adShow , params - " + mAppOpenProvider.adShowEventParameters)
        Log.v(TAG, "local log - custom_ad_impression params - " + mAppOpenProvider.createFirebaseAdImpressionEvent())
        externalListener.onShown()
        mPopupMgr?.onDidShow(TTPsourceType.TTP_OPENADS)
    }

    /**
     * A failed show takes the same path as a close, so status resets and a new load is attempted.
     */
    override fun onAdFailedToShow(adError: String?) {
        Log.d(TAG, "onAdFailedToShowFullScreenContent:adNetwork=" + mAdNetwork + "  code=" + adError)
        dismissAds()
    }

    override fun onAdClosed(adNetwork: String?) {
        Log.d(TAG, "onAdDismissedFullScreenContent: adNetwork=$adNetwork")
        dismissAds()
    }

    override fun onAdClicked(adNetwork: String?) {
        Log.d(TAG, "onAdClicked: adNetwork=$adNetwork")
    }

    /**
     * A null payload keeps the previous data.
     */
    override fun onILRD(ilrdParams: JSONObject?) {
        Log.d(TAG, "onPaidEvent: ")
        ilrdParams?.let { mIlrdData = it }
    }

    override fun onLoaded() {}

    //**************** analytics********************************//
    private fun sendWillNotShowEvent(status: String) {
        // Logs a snapshot of the blocking flags, then sends the `gameAdLocation` event with the
        // given status as the decision.
        val eventData = JSONObject()
        eventData.put("noAdsPurchased", mNoAdsPurchased)
        eventData.put("timeoutPassed", mTimeOutPassed)
        eventData.put("popUpMgrDidntAllow", !popupMgrShouldShow())
        eventData.put("notConnected", !mConnected)
        eventData.put("enabled", mEnabled)

        mAnalytics?.logEvent(
            4L,
            "openAdsWillNotShow",
            eventData,
            false
        )
        sendGameAdLocation(status, mStatus == CachingAdStatus.Cached)
    }

    /**
     * Sent once per impression from `onAdShown`.
     */
    private fun sendUiInteractionEvent(type: String?) {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("UIAction", type)
            jsonParams.put("UILocation", "NA")
            jsonParams.put("UIName", "openAds")
            jsonParams.put("UIType", "Popup")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mAnalytics?.logEvent(
            2L,
            "uiInteraction",
            jsonParams,
            false,
            true
        )
    }

    private fun logAdImpression() {
        try {
            val jsonParams = JSONObject()
            jsonParams.put("adProvider",  mAdNetwork ?: "admob-unknown")
            jsonParams.put("location", "NA")

            mAnalytics?.logEvent(
                1L,
                "OpenAds Ad Impression",
                jsonParams,
                false,
                true
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Every show, wait and will-not-show path ends here. `cached` reflects `mStatus` at the moment
     * of the decision.
     */
    private fun sendGameAdLocation(popupMgrDecision: String?, cached: Boolean) {
        try {
            val jsonParams = JSONObject()
            jsonParams.put("adType", "APP_OPEN")
            jsonParams.put("location", "NA")
            jsonParams.put("popupMgrDecision", popupMgrDecision)
            jsonParams.put("cached", cached)
            jsonParams.put("internetConnection", mConnected)
            mAnalytics?.logEvent(
                4L,
                "gameAdLocation",
                jsonParams,
                false,
                true
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        internal const val TAG = "TTPOpenAdsImpl"
    }
}
