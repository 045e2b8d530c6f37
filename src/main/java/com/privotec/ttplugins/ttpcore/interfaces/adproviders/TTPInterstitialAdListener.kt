package com.privotec.ttplugins.ttpcore.interfaces.adproviders

/**
 * Hears each interstitial's load results: key is the ad unit tried, isLast whether no other ad unit
 * is left to try.
 */
interface TTPInterstitialAdListener {
    /**
     * isLast is true for the last key: w2 of [w1, w2], or a lone key.
     */
    fun onLoaded(adProvider: TTPAd, errorCode: String?, key: String?, isLast: Boolean)

    fun onFailedToLoad(adProvider: TTPAd, errorCode: String?, key: String?, isLast: Boolean)
}
