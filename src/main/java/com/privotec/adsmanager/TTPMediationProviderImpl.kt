/*
 * Starts AdMob mediation on the activity held by TTPAppInfo, and sets the global request
 * configuration that later AdMob requests carry.
 */
package com.privotec.adsmanager

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationProvider

/** Starts AdMob mediation and tags its requests, through MobileAds. */
class TTPMediationProviderImpl(serviceMap: TTPServiceManager.ServiceMap) : TTPMediationProvider {
    private val mAppInfo: TTPAppInfo = serviceMap.getService(TTPAppInfo::class.java)

    override fun initializeMediation(listener: TTPMediationProvider.InitializationListener) {
        // The call returns at once; the listener hears only when MobileAds calls back with the
        // adapters' status.
        MobileAds.initialize(mAppInfo.activity) { status -> listener.onInitializationComplete(status) }
    }

    override fun setMobileAdsConfig(tagForChildDirectedTreatment: Boolean, isUA: Boolean, testDevices: List<String>) {
        // Each boolean chooses the TRUE or FALSE tag, never an unspecified one. For example,
        // tagForChildDirectedTreatment=false with isUA=true gives CHILD_DIRECTED_TREATMENT_FALSE
        // and UNDER_AGE_OF_CONSENT_TRUE.
        val configuration = RequestConfiguration.Builder()
            .setTagForChildDirectedTreatment(
                if (tagForChildDirectedTreatment) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            )
            .setTagForUnderAgeOfConsent(
                if (isUA) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
            )
            .setTestDeviceIds(testDevices)
            .build()
        // Replaces the process-wide configuration, so it covers only requests made after this
        // call.
        MobileAds.setRequestConfiguration(configuration)
    }
}
