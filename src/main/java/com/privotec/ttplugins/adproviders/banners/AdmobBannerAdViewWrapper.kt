/*
 * Wraps one AdMob AdView built for the given activity, forwarding its setup, listener and load
 * calls and exposing its response details.
 */
package com.privotec.ttplugins.adproviders.banners

import android.app.Activity
import android.graphics.Color
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class AdmobBannerAdViewWrapper(activity: Activity) {
    private val bannerView: AdView = AdView(activity)

    val adView get() = bannerView
    /**
     * Read fresh on each access, so it stays null until the view holds a response.
     */
    val mediationAdapterClassName get() = bannerView.responseInfo?.mediationAdapterClassName
    val responseInfo get() = bannerView.responseInfo

    /**
     * AdMob expects the size and ad unit id to be set before this call.
     */
    fun loadAd(adRequest: AdRequest) = bannerView.loadAd(adRequest)
    fun setAdListener(listener: AdListener) {
        bannerView.adListener = listener
    }
    fun setAdSize(adSize: AdSize) = bannerView.setAdSize(adSize)
    fun setAdUnitId(adKey: String) {
        bannerView.adUnitId = adKey
    }
    fun setPaidEventListener(listener: OnPaidEventListener) {
        bannerView.setOnPaidEventListener(listener)
    }

    /**
     * Runs after bannerView is assigned, because initializers execute in declaration order; placed
     * earlier, adView would return null.
     */
    init {
        adView.setBackgroundColor(Color.TRANSPARENT)
    }
}
