package com.privotec.adsmanager.adtypeimpls

import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedInterstitialAd

/** Rewarded interstitial of the ads manager; nothing here loads or shows one yet. */
class TTPRewardedInterstitialAdImpl(serviceMap: TTPServiceManager.ServiceMap) :
    TTPAdmobBaseAd(serviceMap), TTPRewardedInterstitialAd {

    /**
     * The name the base class logs the network under.
     */
    override fun getTag() = "TTPRewardedInterstitialAdImpl"

    /**
     * Null for each MAX field: createParamsForEvent leaves them out of this ad's events.
     */
    override fun maxAdFormat(): String? = null

    override fun maxAdUnitId(): String? = null

    override fun maxNetworkName(): String? = null
}
