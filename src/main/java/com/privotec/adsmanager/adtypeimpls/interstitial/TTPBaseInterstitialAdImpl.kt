package com.privotec.adsmanager.adtypeimpls.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.adsmanager.TTPAdsManagerImpl
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * One AdMob interstitial, loaded from the ad unit keys its subclass hands out: loadAd tries the
 * next key until one loads or the key tried was the last.
 */
abstract class TTPBaseInterstitialAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    protected val interstitialAdsListener: TTPInterstitialAdListener
) : TTPAdmobBaseAd(serviceMap) {

    /**
     * Non-null from a successful load until the shown ad is dismissed or fails to show.
     */
    private var mInterstitialAd: InterstitialAd? = null

    val isLoaded: Boolean
        get() = mInterstitialAd != null

    /** The key to try next, or null when none is left. */
    abstract fun getNextAdUnitKey(): String?

    abstract fun getCurrentAdUnitKey(): String

    /** Whether the key just tried was the last one; a single key always is. */
    open fun isLastAdUnit(): Boolean = true

    abstract fun reportAdLoaded(key: String, networkName: String)

    abstract fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean)

    /**
     * Null for each MAX field, so createParamsForEvent adds none of them.
     */
    override fun maxAdFormat(): String? = null

    override fun maxAdUnitId(): String? = null

    override fun maxNetworkName(): String? = null

    /** True when an ad loaded. Runs on the main thread. */
    open suspend fun loadAd(): Boolean {
        while (true) {
            // No key left ends the loop with false, even when isLastAdUnit has not said so.
            val key = getNextAdUnitKey() ?: return false
            val error = loadKey(key)
            if (error == null) {
                // onAdLoaded sets the network before resuming, so this is the name of the response
                // just loaded.
                reportAdLoaded(key, adNetwork ?: TTPAdsManagerImpl.DEFAULT_NETWORK)
                return true
            }
            // Asked after the failed load, so the subclass answers for the key just tried.
            val isLast = isLastAdUnit()
            reportAdFailedToLoad(key, error, isLast)
            // Otherwise the loop goes on to the next key.
            if (isLast) return false
        }
    }

    /** Null when the key loaded, else the error's message. */
    private suspend fun loadKey(key: String): String? = suspendCoroutine { continuation ->
        InterstitialAd.load(mAppInfo.activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
            object : InterstitialAdLoadCallback() {
                // The network is set before resume, so loadAd reads this response's name.
                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                    updateResponseInfoAndNetworkName(ad.responseInfo)
                    // The key is read when the ad is paid, not when it loaded.
                    ad.onPaidEventListener = OnPaidEventListener { adValue ->
                        mintegralROASDataPostback(adValue, getCurrentAdUnitKey())
                    }
                    continuation.resume(null)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failed load still sets the network, from the error's response, or the
                    // default when there is none.
                    updateResponseInfoAndNetworkName(error.responseInfo)
                    // This message is what loadAd passes to reportAdFailedToLoad.
                    continuation.resume(error.message)
                }
            })
    }

    /** Shows the loaded ad; it is spent once dismissed or failed to show. */
    fun show(showingCallback: ShowingCallback) {
        // Without a loaded ad nothing happens, and the callback hears nothing.
        val interstitialAd = mInterstitialAd ?: return
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                showingCallback.onShow(adNetwork ?: TTPAdsManagerImpl.DEFAULT_NETWORK)
            }

            override fun onAdDismissedFullScreenContent() {
                // Cleared before the callback, so isLoaded is already false when onDismiss runs.
                mInterstitialAd = null
                showingCallback.onDismiss()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                mInterstitialAd = null
                showingCallback.onDismiss()
            }
        }
        // The callback is set before show, so no event of this showing is missed.
        mAppInfo.activity.runOnUiThread {
            interstitialAd.show(mAppInfo.activity)
        }
    }
}
