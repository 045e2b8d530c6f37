package com.privotec.ttplugins.adproviders.banners

import com.privotec.ttplugins.adproviders.TTPAdProviderInternal
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannersAdProvider

/** The AdMob provider of banners; it holds the services and the ad provider it is given. */
class AdmobBannersProvider(
    private val mServiceMap: TTPServiceManager.ServiceMap,
    private val mAdProvider: TTPAdProviderInternal,
) : TTPBannersAdProvider
