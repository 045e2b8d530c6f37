/*
 * Adapts one AdMob AdView to the plugin's banner interface. Callers set a size and an ad unit id,
 * then loadAd sends an AdMob request on the UI thread. The view's AdListener turns AdMob callbacks
 * into TTPBannerAdListener calls and records the outcome in mLoaded. Paid events send revenue data
 * both to the listener and to mintegralROASDataPostback. Both setters go through replaceAdView
 * when a value changes after it was first set.
 */
package com.privotec.adsmanager.adtypeimpls

import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.privotec.adsmanager.TTPAdmobBaseAd
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPBreadCrumbs
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdSize
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPBannerAdListener

/**
 * Wraps one AdMob AdView as a banner provider; the view is reused for every load. An AdView takes
 * its size and its ad unit id once each, so a later size or ad unit change puts a fresh view, with
 * the same listeners, in the old one's place.
 */
class TTPBannerAdImpl(serviceMap: TTPServiceManager.ServiceMap) : TTPAdmobBaseAd(serviceMap), TTPBannerAd {
    override fun getTag() = "TTPBannerAdImpl"

    /**
     * All three max lookups return null for this banner provider.
     */
    override fun maxAdUnitId(): String? = null

    override fun maxAdFormat(): String? = null

    override fun maxNetworkName(): String? = null

    /**
     * replaceAdView reassigns this and destroys the old view, so code here reads the field on
     * every use instead of keeping a copy.
     */
    private var mAdmobAdView: AdView = AdView(mAppInfo.activity)
    /**
     * Every callback uses a null-safe call, so events that arrive before setListener are dropped.
     */
    private var mBannerAdsListener: TTPBannerAdListener? = null
    /**
     * Set true by onAdLoaded and false by a failed load or a view replacement; isLoaded returns it
     * unchanged.
     */
    private var mLoaded = false

    init {
        // No backdrop shows behind the banner before or between ads.
        mAdmobAdView.setBackgroundColor(Color.TRANSPARENT)
        // The handler reads mAdmobAdView when the event fires, so after a replacement it reports
        // the new view's ad unit id.
        mAdmobAdView.onPaidEventListener = OnPaidEventListener { adValue ->
            mBannerAdsListener?.onILRDDataReceived(this, createILRDData(adValue))
            mintegralROASDataPostback(adValue, mAdmobAdView.adUnitId)
        }

        mAdmobAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mLoaded = true
                // Response info is updated before the listener hears of the load, and the same
                // order holds on failure.
                updateResponseInfoAndNetworkName(mAdmobAdView.responseInfo)
                mBannerAdsListener?.onLoaded(this@TTPBannerAdImpl, null)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Gets called when an ad request failed
                mLoaded = false
                updateResponseInfoAndNetworkName(loadAdError.responseInfo)
                mBannerAdsListener?.onFailedToLoad(this@TTPBannerAdImpl, loadAdError.message)
            }

            override fun onAdOpened() {
                mBannerAdsListener?.onShown(this@TTPBannerAdImpl)
            }

            override fun onAdClicked() {
                mBannerAdsListener?.onClick(this@TTPBannerAdImpl)
            }

            override fun onAdClosed() {
                mBannerAdsListener?.onClosed(this@TTPBannerAdImpl)
            }

            // Impressions are not forwarded to the listener.
            override fun onAdImpression() {
            }
        }
    }

    override fun loadAd(key: String?) {
        // The key argument is unused; the unit id comes from setAdUnitId. The request is built
        // from consentData at load time, so a consent change takes effect on the next load.
        mAppInfo.activity.runOnUiThread {
            val adRequest = mRequestHandler.createAdRequestWithExtras(this.consentData)
            mAdmobAdView.loadAd(adRequest)
        }
    }

    override fun isLoaded(): Boolean {
        return mLoaded
    }

    override fun onResume() {
        mAdmobAdView.resume()
    }

    override fun onPause() {
        mAdmobAdView.pause()
    }

    /**
     * The first call sets the size directly. A later, different size swaps the view: BANNER then
     * LEADERBOARD leads to replaceAdView. An equal size does nothing.
     */
    override fun setAdSize(ttpAdSize: TTPAdSize) {
        val adSize = admobAdSize(ttpAdSize)
        if (mAdmobAdView.adSize == null) mAdmobAdView.setAdSize(adSize)
        else if (mAdmobAdView.adSize != adSize) replaceAdView(adSize, mAdmobAdView.adUnitId)
    }

    private fun admobAdSize(ttpAdSize: TTPAdSize): AdSize {
        // When the size is adaptive, its size type is ignored.
        if (ttpAdSize.isAdaptive)
            return calculateAdaptiveBannerSize()

        // This is exhaustive over the three size types, so adding a type requires a branch here.
        return when (ttpAdSize.getAdSizeType()) {
            TTPAdSize.TTPAdSizeType.BANNER -> AdSize.BANNER
            TTPAdSize.TTPAdSizeType.FULL_BANNER -> AdSize.FULL_BANNER
            TTPAdSize.TTPAdSizeType.LEADERBOARD -> AdSize.LEADERBOARD
        }
    }

    override fun setAdUnitId(adUnitId: String?) {
        // A null id becomes the empty string. The first id is set directly, and any later id that
        // differs replaces the view.
        val id = adUnitId ?: ""
        if (mAdmobAdView.adUnitId == null) mAdmobAdView.adUnitId = id
        else if (mAdmobAdView.adUnitId != id) replaceAdView(mAdmobAdView.adSize, id)
    }

    /**
     * The new view receives the old view's listeners, size and id, and takes the same child index
     * and layout params in the same parent. A null size or id is left unset, so the next setter
     * sets it directly.
     */
    private fun replaceAdView(adSize: AdSize?, adUnitId: String?) {
        val oldView = mAdmobAdView
        mAdmobAdView = AdView(mAppInfo.activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            onPaidEventListener = oldView.onPaidEventListener
            adListener = oldView.adListener
            adSize?.let { setAdSize(it) }
            adUnitId?.let { this.adUnitId = it }
        }
        // The fresh view holds no ad until the next load.
        mLoaded = false
        (oldView.parent as? ViewGroup)?.let { parent ->
            val index = parent.indexOfChild(oldView)
            // Keeping the index keeps the banner's place among its siblings.
            parent.removeView(oldView)
            parent.addView(mAdmobAdView, index, oldView.layoutParams)
        }
        // The old view is destroyed only after it has been detached from the layout.
        oldView.destroy()
    }

    override fun getAdView(): View = mAdmobAdView

    override fun setListener(listener: TTPBannerAdListener?) {
        mBannerAdsListener = listener
    }

    /**
     * Real display width in pixels divided by density gives the width in dp, for example 1080 /
     * 2.625 = 411. The anchored adaptive size is computed for that width and the current
     * orientation.
     */
    private fun calculateAdaptiveBannerSize() : AdSize {
        val outMetrics = DisplayMetrics();
        mAppInfo.activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            mAppInfo.activity.applicationContext,
            adWidth
        )
    }

    /**
     * The size is computed fresh on each call, not read from the view.
     */
    override fun getAdaptiveBannerSize(): Pair<Int, Int> {
        val adSize = calculateAdaptiveBannerSize()
        return Pair(adSize.width, adSize.height)
    }

    /**
     * Hiding and showing only write breadcrumbs; the AdView itself is left untouched.
     */
    override fun notifyHide() {
        TTPBreadCrumbs.writeBreadCrumb("bannersHide: ")
    }

    override fun notifyShow() {
        TTPBreadCrumbs.writeBreadCrumb("bannersShown: ")
    }
}
