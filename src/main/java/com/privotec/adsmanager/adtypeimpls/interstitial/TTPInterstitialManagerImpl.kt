/*
 * Keeps a queue of at most two preloaded interstitials. startCaching enables caching, and
 * cacheNextAd then builds a single-key or waterfall ad in a main-thread coroutine. A successful ad
 * is queued; a failure schedules a retry on a backoff Timer. show uses the queue head, which may
 * trigger another cache when it opens and is removed on dismiss, with a new cache started if the
 * queue is then empty. setKey and setWaterfall must be called before caching, because each ad
 * takes their values when it is created.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import android.util.Log
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.PopupMgr
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialManager
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TTPInterstitialManagerImpl(private val serviceMap: TTPServiceManager.ServiceMap,
                                 private val interstitialAdsListener: TTPInterstitialAdListener
) : TTPInterstitialManager {

    companion object {
        private const val TAG = "TTPInterstitialManagerImpl"
        /**
         * Caching on show happens only when the showing network is one of these names.
         */
        private val ALLOWED_CACHE_NETWORKS = listOf("admob", "admob-applovin", "admob-mintegral", "admob-facebook", "admob-unityads", "admob-vungle")
    }

    private var key : String = ""
    /**
     * This is a concurrent queue because cacheNextAd runs on the Timer thread for retries as well
     * as on the main thread.
     */
    private lateinit var interstitialQueue: ConcurrentLinkedQueue<TTPBaseInterstitialAdImpl>
    private var waterfall : List<String> = emptyList()
    private var cachingTimer : Timer? = null
    /**
     * Counts consecutive failed caches and is reset to 0 on success.
     */
    private var cachingRetryAttempt = 0
    /**
     * False until startCaching; nothing in this class sets it back to false.
     */
    private var readyToCache = false
    private var popupMgr: PopupMgr? = null

    init {
        interstitialQueue = ConcurrentLinkedQueue()
        popupMgr = serviceMap.getService(PopupMgr::class.java)
    }

    override fun setKey(key : String) {
        Log.d(TAG, "setKey: key=" + key)
        this.key = key
    }

    override fun getKey() : String {
        return key
    }

    override fun setWaterfall(waterfall: List<String>) {
        this.waterfall = waterfall
    }

    override fun startCaching() {
        Log.d(TAG, "startCaching: ")
        readyToCache = true
        cacheNextAd()
    }

    private fun cacheNextAd() {
        Log.d(TAG, "cacheNextAd: ")

        if (readyToCache.not()) {
            Log.d(TAG,  "cacheNextAd: not ready to cache yet")
            return
        }

        // The ad being shown stays at the head until it is dismissed, so it counts toward the two.
        if (interstitialQueue.size >= 2) {
            Log.d(TAG, "cacheNextAd: queue full")
            return
        }

        // A new main-dispatcher scope is created on each call.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            var interstitialAd : TTPBaseInterstitialAdImpl
            // An empty waterfall gives a single-key ad using the current key. Otherwise the
            // waterfall ad gets a copy, because it removes keys from its list as it tries them.
            if (waterfall.isEmpty()) {
                interstitialAd = TTPInterstitialAdImpl(serviceMap, key, interstitialAdsListener)
            } else {
                interstitialAd = TTPWaterfallInterstitialAdImpl(serviceMap, ArrayList(waterfall), interstitialAdsListener)
            }

            // loadAd suspends until the load has an outcome.
            if (interstitialAd.loadAd())
            {
                Log.d(TAG,  "startCaching: caching succeeded")
                cachingRetryAttempt = 0
                // A success does not start another load; the second slot is filled only through
                // onShow.
                interstitialQueue.offer(interstitialAd);
            } else {
                Log.d(TAG,"startCaching: caching failed")
                cacheNextAdWithDelay()
            }
        }
    }

    private fun cacheNextAdWithDelay() {
        // The delay is 2, 4, 8 and 16 s for attempts 1 to 4, and 32 s from attempt 5 onward.
        cachingRetryAttempt++

        //calculate delay using exponential backoff
        val delaySeconds = 2.0.pow(min(5, cachingRetryAttempt).toDouble()).toLong()
        Log.d(TAG,"cacheNextAdWithDelay: retry=" + cachingRetryAttempt + ", delay=" + delaySeconds + "s")

        // Only one retry is ever pending, because any earlier timer is cancelled first.
        cancelCachingTimer()
        cachingTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer thread, not the main thread; the timer ends with this one
                    // task, so its thread does not outlive it.
                    this@apply.cancel()
                    cacheNextAd()
                }
            }, delaySeconds * 1000)
        }
    }

    private fun cancelCachingTimer() {
        cachingTimer?.let {
            it.cancel()
            it.purge()
            cachingTimer = null
        }
    }

    override fun isLoaded(): Boolean {
        // Only the head is checked; a ready second ad does not count while the head is not loaded.
        val interstitialAd = interstitialQueue.peek()
        return interstitialAd != null && interstitialAd.isLoaded
    }

    /**
     * Returns the head without removing it.
     */
    override fun getShownInterstitial(): TTPAd? {
        return interstitialQueue.peek()
    }

    override fun show() {
        val interstitialAd = interstitialQueue.peek()
        if (interstitialAd == null) {
            Log.d(TAG, "show: no Interstitial to show");
            return
        }

        // The ad stays queued while it is shown and is removed only on dismiss.
        interstitialAd.show(object : ShowingCallback {
            override fun onShow(adNetwork : String) {
                if (cacheAdsOnShow(adNetwork)) {
                    cacheNextAd()
                }
            }

            override fun onDismiss() {
                handleDismissAd()
            }
        })
    }

    private fun handleDismissAd() {
        // The head is taken to be the ad that was just shown.
        interstitialQueue.poll() //remove watched ad from queue

        if (interstitialQueue.peek() == null) //check if another ad is ready
            cacheNextAd() //if not, start a new caching
    }

    private fun cacheAdsOnShow(adNetwork : String): Boolean {
        val popupMgr = this.popupMgr

        // All three conditions must hold: a PopupMgr exists, it enables caching on show, and the
        // network is on the allowed list.
        return popupMgr != null && popupMgr.cacheAdsOnShow() && isNetworkAllowedForCacheOnShow(adNetwork)
    }

    private fun isNetworkAllowedForCacheOnShow(adNetwork : String)
            = ALLOWED_CACHE_NETWORKS.contains(adNetwork)
}
