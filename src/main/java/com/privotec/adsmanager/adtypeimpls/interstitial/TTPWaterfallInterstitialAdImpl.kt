/*
 * Tries a list of ad unit keys in order and uses the list up: each next-key request removes the
 * head, and the last unit is reached when the list is empty. It times the whole waterfall from the
 * first load and each single load from its start, for logging only. Loads are reported to the
 * shared listener with isLast true, and failures pass on the isLast they receive.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import android.util.Log
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

class TTPWaterfallInterstitialAdImpl(
    serviceMap: TTPServiceManager.ServiceMap,
    private var waterfall: MutableList<String>,
    interstitialAdsListener: TTPInterstitialAdListener

) : TTPBaseInterstitialAdImpl(serviceMap, interstitialAdsListener) {

    /**
     * initialLoadStartTime is set only on the first loadAd, so the total time covers every retry
     * in the waterfall.
     */
    private var isFirstLoad = true
    private var initialLoadStartTime = 0L
    private var loadStartTime = 0L
    private var currentKey = ""

    override suspend fun loadAd() : Boolean {
        if (isFirstLoad) {
            initialLoadStartTime = System.currentTimeMillis()
            isFirstLoad = false
        }

        loadStartTime = System.currentTimeMillis()
        Log.d(tag, "loadAd start of the interstitialWaterfall count = " + waterfall.size)

        // Both times are recorded before the base load begins.
        return super.loadAd()
    }

    override fun getTag() = "TTPWaterfallInterstitialAdImpl"

    override fun getNextAdUnitKey(): String? {
        if (waterfall.isEmpty()) return null

        // This changes the list: [a, b, c] returns a and leaves [b, c].
        currentKey = waterfall.removeAt(0)
        return currentKey
    }

    /**
     * This is the empty string until the first key has been taken.
     */
    override fun getCurrentAdUnitKey() = currentKey

    /**
     * True once the list is empty, meaning the key just taken was the final one; only then is the
     * total time logged.
     */
    override fun isLastAdUnit(): Boolean {
        if (waterfall.isEmpty()) {
            val totalLoadingTime = getLoadingTimeInSeconds(initialLoadStartTime)
            Log.d(tag, "onAdFailedToLoad total loading time = $totalLoadingTime seconds")
            return true
        }
        return false
    }

    override fun reportAdLoaded(key: String, networkName: String) {
        val loadingTime = getLoadingTimeInSeconds(loadStartTime)
        val totalLoadingTime = getLoadingTimeInSeconds(initialLoadStartTime)

        Log.d(tag, "onAdLoaded from key = $key and loading time of $loadingTime seconds")
        Log.d(tag, "onAdLoaded adNetwork = $networkName, total loading time = $totalLoadingTime seconds")

        interstitialAdsListener.onLoaded(
            adProvider = this,
            errorCode = null,
            key = key,
            isLast = true
        )
    }

    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        val loadingTime = getLoadingTimeInSeconds(loadStartTime)

        Log.d(tag, "onAdFailedToLoad from key = $key and loading time of $loadingTime seconds")
        Log.d(tag, "onAdFailedToLoad interstitialWaterfall count = " + waterfall.size)

        interstitialAdsListener.onFailedToLoad(
            adProvider = this,
            errorCode = error,
            key = key,
            isLast = isLast
        )
    }

    /**
     * Milliseconds are divided by 1000.0, so 2500 ms gives 2.5 seconds.
     */
    private fun getLoadingTimeInSeconds(startTime: Long) = (System.currentTimeMillis() - startTime) / 1000.0
}
