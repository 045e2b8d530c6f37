/*
 * Wraps a single Google Mobile Ads app-open ad. loadAd records the unit id and loads on the UI
 * thread, using a request the base class builds from consent data. A successful load stores the ad
 * and attaches the full-screen callback and the paid-event listener. isLoaded reports whether an
 * ad is held, and show displays it on the UI thread. Load failure, show failure and dismissal all
 * clear the stored ad, so another load is needed before the next show. Every event is forwarded to
 * the optional listener.
 */
package com.privotec.adsmanager.adtypeimpls

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAppOpenAdListener
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData

class TTPAppOpenAdImpl constructor(serviceMap: TTPServiceManager.ServiceMap) :
    TTPAdmobBaseAd(serviceMap), TTPAppOpenAd {

    /**
     * Null means no ad is ready; it is set only in onAdLoaded and cleared by resetAd.
     */
    private var mAppOpenAd: AppOpenAd? = null
    /**
     * Sent with revenue postbacks; "NA" is used if it is null.
     */
    private var mAdUnitId: String? = null

    /**
     * Every use goes through a safe call, so events are dropped while no listener is set.
     */
    var mAppOpenAdListener: TTPAppOpenAdListener? = null
    val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            mAppOpenAdListener?.onClick(this@TTPAppOpenAdImpl)
        }

        // The ad is cleared before the listener runs, so onClosed sees isLoaded false and can
        // start a fresh load.
        override fun onAdDismissedFullScreenContent() {
            resetAd()
            mAppOpenAdListener?.onClosed(this@TTPAppOpenAdImpl)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            resetAd()
            mAppOpenAdListener?.onShowFailed(error.message)
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
            mAppOpenAdListener?.onShown(this@TTPAppOpenAdImpl)
        }
    }

    /**
     * Builds the ILRD data once and passes the same object to both listener calls, then posts the
     * raw value with the unit id.
     */
    val onPaidEventListener = OnPaidEventListener { adValue ->
        val ilrdData: TTPILRDData? = createILRDData(adValue)
        mAppOpenAdListener?.onILRDDataReceived(this@TTPAppOpenAdImpl, ilrdData)
        mAppOpenAdListener?.onAdRevenuePaid(this@TTPAppOpenAdImpl, ilrdData)

        mintegralROASDataPostback(adValue, mAdUnitId ?: "NA")
    }

    override fun loadAd(activity: Activity, key: String) {
        mAdUnitId = key
        // Loading is posted to the UI thread of mAppInfo.activity, while the ad itself is loaded
        // with the activity that was passed in.
        mAppInfo.activity.runOnUiThread {
            AppOpenAd.load(activity, key, mRequestHandler.createAdRequestWithExtras(consentData),
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        resetAd()
                        // Response info is updated on both failure and success, so the network
                        // name follows the latest attempt.
                        updateResponseInfoAndNetworkName(error.responseInfo)
                        mAppOpenAdListener?.onFailedToLoad(
                            this@TTPAppOpenAdImpl,
                            error.message
                        )
                    }

                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        this@TTPAppOpenAdImpl.mAppOpenAd = appOpenAd
                        updateResponseInfoAndNetworkName(appOpenAd.responseInfo)
                        // Callbacks are attached before onLoaded fires, so a show started from the
                        // listener still reports its events.
                        mAppOpenAd?.fullScreenContentCallback = fullScreenContentCallback
                        mAppOpenAd?.onPaidEventListener = onPaidEventListener
                        mAppOpenAdListener?.onLoaded(this@TTPAppOpenAdImpl, null)
                    }
                })
        }

    }

    /**
     * The keyless overload always throws; callers must use the activity overload.
     */
    override fun loadAd(key: String?) {
        throw IllegalStateException("loadAd(key: String?) is not supported for TTPAppOpenAdImpl")
    }

    override fun setAdListener(listener: TTPAppOpenAdListener?) {
        mAppOpenAdListener = listener
    }

    override fun isLoaded(): Boolean {
        return mAppOpenAd != null
    }

    /**
     * With no ad loaded, the safe call makes this do nothing and no listener event follows.
     */
    override fun show(activity: Activity) {
        mAppInfo.activity.runOnUiThread {
            mAppOpenAd?.show(activity)
        }
    }

    fun resetAd() {
        mAppOpenAd = null
    }

    override fun getTag(): String {
        return "TTPAppOpenAdImpl"
    }

    /**
     * The three max* methods return null for this ad type.
     */
    override fun maxAdFormat(): String? {
        return null
    }

    override fun maxAdUnitId(): String? {
        return null
    }

    override fun maxNetworkName(): String? {
        return null
    }

}
