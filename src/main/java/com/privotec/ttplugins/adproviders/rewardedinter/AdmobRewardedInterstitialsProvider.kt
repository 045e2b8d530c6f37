package com.privotec.ttplugins.adproviders.rewardedinter

import com.privotec.ttplugins.adproviders.TTPAdProviderInternal
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedInterstitialsProvider

/** The AdMob provider of rewarded interstitials; it holds the services and the ad provider it is given. */
class AdmobRewardedInterstitialsProvider(
    private val mServiceMap: TTPServiceManager.ServiceMap,
    private val mAdProvider: TTPAdProviderInternal,
) : TTPRewardedInterstitialsProvider
