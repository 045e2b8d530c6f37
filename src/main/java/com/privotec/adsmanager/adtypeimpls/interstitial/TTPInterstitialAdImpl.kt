/*
 * Loads one interstitial from a fixed key: both the next and the current key are always that key,
 * and load results go straight to the shared listener.
 */
package com.privotec.adsmanager.adtypeimpls.interstitial

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialAdListener

class TTPInterstitialAdImpl(serviceMap: TTPServiceManager.ServiceMap,
                            private val key : String,
                            interstitialAdsListener: TTPInterstitialAdListener
): TTPBaseInterstitialAdImpl(serviceMap, interstitialAdsListener) {

    override fun getTag() = "TTPInterstitialAdImpl"

    override fun getNextAdUnitKey() = key

    override fun getCurrentAdUnitKey() = key

    /**
     * The key is passed to onLoaded and isLast is true; networkName is unused.
     */
    override fun reportAdLoaded(key: String, networkName: String) {
        interstitialAdsListener.onLoaded(this, null, key, true)
    }

    /**
     * The isLast argument is ignored: every failure is reported as the last one, with no key.
     */
    override fun reportAdFailedToLoad(key: String, error: String, isLast: Boolean) {
        interstitialAdsListener.onFailedToLoad(
            adProvider = this,
            errorCode = error,
            key = null,
            isLast = true
        )
    }

}
