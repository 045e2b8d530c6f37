package com.privotec.adsmanager

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.privotec.ttplugins.adproviders.TTPConsentData
import com.privotec.ttplugins.ttpcore.TTPServiceManager

/**
 * The request keywords, shared by every ad of the ads manager, and the ad requests that carry
 * them. A start of the SDK and a new session begin with none.
 */
object TTPAdmobRequestKeywords {
    private const val TAG = "TTPAdmobRequestKeywords"
    private const val CPM_KEYWORD = "cpm"

    /**
     * Insertion order is kept, so requests list keywords in the order first set; setting a keyword
     * again replaces its value in place.
     */
    private val mKeywords = LinkedHashMap<String, String>()

    /**
     * Each setup starts with no keywords.
     */
    @Synchronized
    fun setup(serviceMap: TTPServiceManager.ServiceMap, activity: Activity) {
        Log.d(TAG, "setup: " + activity.localClassName)
        mKeywords.clear()
    }

    @Synchronized
    fun setKeyword(keyword: String, value: String) {
        mKeywords[keyword] = value
    }

    /**
     * Float.toString, e.g. 1.5f gives "cpm:1.5" in the list.
     */
    fun setCpmKeyword(cpm: Float) {
        setKeyword(CPM_KEYWORD, cpm.toString())
    }

    /** Each keyword as "keyword:value". */
    @Synchronized
    fun getKeywordsList(): MutableList<String> {
        // A copy made under the lock, so callers can walk it while keywords change.
        return mKeywords.map { it.key + ":" + it.value }.toMutableList()
    }

    @Synchronized
    fun startNewSession() {
        Log.d(TAG, "startNewSession")
        mKeywords.clear()
    }

    /** An ad request with the keywords, asking for non-personalized ads without consent. */
    fun createAdRequestWithExtras(consentData: TTPConsentData): AdRequest {
        val extras = Bundle()
        // "npa" = "1" asks AdMob for non-personalized ads; with consent the extras bundle goes
        // empty.
        if (!consentData.gotConsent) {
            extras.putString("npa", "1")
        }
        val builder = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        // Works on a snapshot; a keyword set while the request is built may be absent.
        for (keyword in getKeywordsList()) {
            builder.addKeyword(keyword)
        }
        return builder.build()
    }
}
