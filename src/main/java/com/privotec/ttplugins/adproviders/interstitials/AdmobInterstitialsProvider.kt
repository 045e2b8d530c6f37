package com.privotec.ttplugins.adproviders.interstitials

import com.privotec.ttplugins.adproviders.TTPAdProviderInternal
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPInterstitialsProvider

/** The AdMob provider of interstitials; it holds the services and the ad provider it is given. */
class AdmobInterstitialsProvider(
    private val mServiceMap: TTPServiceManager.ServiceMap,
    private val mAdProvider: TTPAdProviderInternal,
) : TTPInterstitialsProvider
