package com.privotec.ttplugins.adproviders.rvs

import com.privotec.ttplugins.adproviders.TTPAdProviderInternal
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPRewardedAdsProvider

/** The AdMob provider of rewarded ads; it holds the services and the ad provider it is given. */
class AdmobRewardedAdsProvider(
    private val mServiceMap: TTPServiceManager.ServiceMap,
    private val mAdProvider: TTPAdProviderInternal,
) : TTPRewardedAdsProvider
