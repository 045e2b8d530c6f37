package com.privotec.ttplugins.adproviders

import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAd
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdType
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPAdsManager
import org.json.JSONObject

/**
 * Builds event parameters from ads and from the ads manager.
 */
object TTPAdProviderUtils {
    /** The ad type as the ad events name it: the type's own name, e.g. "APP_OPEN". */
    fun adShowAdType(adType: TTPAdType): String {
        return adType.name
    }

    /**
     * The ads manager's request keywords ("keyword:value") as event parameters, or null when it
     * has none. An entry without a ':' is left out.
     */
    fun getEventParamsJsonObject(adsManager: TTPAdsManager): JSONObject? {
        val keywords = adsManager.keywordsKeyValueList
        // Null and empty alike give null, not an empty object.
        if (keywords.isNullOrEmpty()) {
            return null
        }
        val params = JSONObject()
        for (keyword in keywords) {
            val separator = keyword.indexOf(':')
            // An entry starting with ':' is dropped too; "cpm:1.5" gives cpm = "1.5", "a:b:c"
            // gives a = "b:c", and a repeated key keeps the last value.
            if (separator > 0) {
                params.put(keyword.substring(0, separator), keyword.substring(separator + 1))
            }
        }
        return params
    }

    /**
     * The parameters an ad gives its events: the format, ad unit and network of an ad served by
     * MAX, each only when the ad has it; none for a null ad.
     */
    fun createParamsForEvent(ad: TTPAd?): JSONObject {
        val params = JSONObject()
        if (ad != null) {
            // putOpt skips nulls, so an ad that returns null for a field adds nothing for it.
            params.putOpt("adFormat", ad.maxAdFormat())
            params.putOpt("adUnitId", ad.maxAdUnitId())
            params.putOpt("networkName", ad.maxNetworkName())
        }
        return params
    }
}
