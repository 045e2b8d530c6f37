package com.privotec.adsmanager.adtypeimpls.interstitial

/** Hears an interstitial that is shown (with the network that served it) and then dismissed. */
interface ShowingCallback {
    fun onShow(adNetwork: String)

    /**
     * Called after a dismissal and also when the ad fails to show.
     */
    fun onDismiss()
}
