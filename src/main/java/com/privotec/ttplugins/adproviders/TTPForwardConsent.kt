/*
 * Pushes one consent decision into several ad network SDKs and reports it to analytics. setConsent
 * is the single entry point: it reads TTPConsentData and takes one of two paths. The CCPA path
 * sets per-network do-not-sell or privacy flags. The GDPR path sets consent and age restriction
 * and logs a forwardConsentMode event for each network. The only shared state is the optional
 * Analytics instance; when it is null the SDK calls still run but no events are sent.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.ads.AdSettings
import com.google.ads.mediation.inmobi.InMobiConsent
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPForwardConsent as ForwardConsent
import com.unity3d.ads.metadata.MetaData
import com.vungle.mediation.VungleConsent
import com.vungle.warren.Vungle
import org.json.JSONException
import org.json.JSONObject

class TTPForwardConsent(private var mAnalytics: Analytics?) : ForwardConsent {

    /**
     * Whatever the service map returns for Analytics becomes mAnalytics, including null, which
     * turns event logging off.
     */
    constructor(serviceMap: TTPServiceManager.ServiceMap) : this(serviceMap.getService(Analytics::class.java))

    companion object {
        private const val TAG = "TTPForwardConsent"
    }

    /**
     * Returns true when Class.forName can load the named class and false on
     * ClassNotFoundException; other loading errors are not caught here.
     */
    private fun checkIfServiceExists( className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }


    /**
     * Logs one forwardConsentMode event whose fields rename the inputs: isInEU becomes
     * isConsentRequired, isUA becomes isUnderAge and gotConsent becomes requestPersonalizedAds. A
     * JSONException is printed and that event is dropped.
     */
    private fun forwardConsentMode(provider: String, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        try {
            val json = JSONObject()
            json.put("adNetwork", provider)
            json.put("isConsentRequired", isInEU)
            json.put("isUnderAge", isUA)
            json.put("requestPersonalizedAds", gotConsent)
            mAnalytics?.logEvent(1,"forwardConsentMode", json, false, true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun sendConsentEvent(provider: String, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
    }



    /**
     * The do-not-sell flag is the inverse of consent, so gotConsent false sends true.
     */
    private fun setConsentAppLovinCCPA(context: Context, gotConsent: Boolean) {
        Log.d(TAG, "setConsentAppLovinCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        AppLovinPrivacySettings.setDoNotSell(!gotConsent, context)
    }

    /**
     * Passes consent and age restriction straight through to AppLovin, then records the applovin
     * event.
     */
    private fun setConsentApplovin(context: Context, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        Log.d(TAG, "setConsentApplovin gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))
        AppLovinPrivacySettings.setHasUserConsent(gotConsent, context)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isUA, context)
        forwardConsentMode("applovin", gotConsent, isUA, isInEU)
    }

    /**
     * Applies the CCPA choice to six networks in turn; unlike the GDPR path, no analytics event is
     * logged here.
     */
    private fun setConsentCCPA(context: Context, gotConsent: Boolean) {
        Log.d(TAG, "setConsentCCPA:: ")
        setConsentAppLovinCCPA(context, gotConsent)
        setConsentFacebookCCPA(gotConsent)
        setConsentIronSourceCCPA(gotConsent)
        setConsentVungleCCPA(gotConsent)
        setConsentMintegralCCPA(gotConsent, context)
        setConsentUnityAdsCCPA(context, gotConsent)
    }

    /**
     * With consent an empty options array is sent. Without consent the LDU option is sent together
     * with two numeric arguments.
     */
    private fun setConsentFacebookCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentFacebookCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        if (gotConsent) {
            AdSettings.setDataProcessingOptions(arrayOf<String>())
        } else {
            AdSettings.setDataProcessingOptions( arrayOf("LDU"), 1, 1000)
        }
    }

    /**
     * Calls six networks, then logs an admob event, which has no SDK call of its own in this
     * method.
     */
    private fun setConsentGDPR(context: Context, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean, version: String?) {
        Log.d(TAG, "setConsentGDPR:: ")

        setConsentApplovin(context, gotConsent, isUA, isInEU)
        setConsentIronSource(gotConsent, isUA, isInEU)
        setConsentVungle(gotConsent, isUA, version, isInEU)
        setConsentMintegral(context, gotConsent, isUA, isInEU)
        setConsentInMobi(gotConsent, isUA, isInEU)
        setConsentUnityAds(context, gotConsent, isUA, isInEU)
        forwardConsentMode("admob", gotConsent, isUA, isInEU)
    }



    /**
     * The gdpr field is always sent as "1", whatever isInEU is. If a put throws, the partly filled
     * object is still passed to updateGDPRConsent.
     */
    private fun setConsentInMobi(gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        Log.d(TAG, "setConsentInMobi gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))
        val json = JSONObject()
            try {
                json.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, gotConsent)
                json.put("gdpr", "1")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        InMobiConsent.updateGDPRConsent(json)
        forwardConsentMode("inmobi", gotConsent, isUA, isInEU)
    }

    private fun setConsentIronSource(gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        Log.d(TAG, "setConsentIronSource gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))
        // IronSource receives only the consent flag; isUA and isInEU go to the analytics event
        // alone.
        IronSource.setConsent(gotConsent)
        forwardConsentMode("ironsource", gotConsent, isUA, isInEU)
    }

    private fun setConsentIronSourceCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentIronSourceCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // IronSource takes do_not_sell as an inverted string, so no consent gives "YES".
        IronSource.setMetaData("do_not_sell", if (gotConsent) "NO" else "YES")
    }

    private fun setConsentMintegral(context: Context, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        Log.d(TAG, "setConsentMintegral gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))
        // Mintegral expects consent as an int: 1 for consent and 0 otherwise.
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, if (gotConsent) 1 else 0)
        forwardConsentMode("mintegral", gotConsent, isUA, isInEU)
    }

    private fun setConsentMintegralCCPA(gotConsent: Boolean, context: Context) {
        Log.d(TAG, "setConsentMintegralCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // Do-not-track is set to the inverse of consent.
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, !gotConsent)
    }

    private fun setConsentUnityAds(context: Context, gotConsent: Boolean, isUA: Boolean, isInEU: Boolean) {
        Log.d(TAG, "setConsentUnityAds gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))
        // Values put on a MetaData object are applied only when commit runs, so commit must follow
        // the assignment.
        val gdprMetaData = MetaData(context)
        gdprMetaData["gdpr.consent"] = gotConsent
        gdprMetaData.commit()
        forwardConsentMode("unityads", gotConsent, isUA, isInEU)
    }


    private fun setConsentUnityAdsCCPA(context: Context, gotConsent: Boolean) {
        Log.d(TAG, "setConsentUnityAdsCCPA gotConsent " + if (gotConsent) "YES" else "NO")
        val privacyMetaData = MetaData(context)
        // The CCPA choice goes under the privacy.consent key, kept apart from the gdpr.consent key
        // used on the GDPR path.
        privacyMetaData["privacy.consent"] = gotConsent
        privacyMetaData.commit()
    }

    private fun setConsentVungle(gotConsent: Boolean, isUA: Boolean, version: String?, isInEU: Boolean) {
        Log.d(TAG, "setConsentVungle gotConsent " + (if (gotConsent) "YES" else "NO") +
                " isUA " + (if (!isUA) "NO" else "YES"))

        // A null version falls back to "1.0" as the consent message version handed to Vungle.
        VungleConsent.updateConsentStatus(
                if (gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT,
                version ?: "1.0")
        forwardConsentMode("vungle", gotConsent, isUA, isInEU)
    }


    private fun setConsentVungleCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentVungleCCPA gotConsent " + if (gotConsent) "YES" else "NO")
        // Consent maps to OPTED_IN and refusal to OPTED_OUT for Vungle's CCPA status.
        Vungle.updateCCPAStatus(if (gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT)
    }

    /**
     * isCcpaJurisdiction picks the path and takes priority over isInEU; on the CCPA path, isUA,
     * isInEU and version are ignored. For example, isCcpaJurisdiction true with gotConsent false
     * sets AppLovin do-not-sell to true and IronSource do_not_sell to "YES", and logs no events.
     */
    override fun setConsent(context: Context, consentData: TTPConsentData) {
        Log.d(TAG, "setConsent::")
        if (consentData.isCcpaJurisdiction) {
            setConsentCCPA(context, consentData.gotConsent)
        } else {
            setConsentGDPR(context, consentData.gotConsent, consentData.isUA, consentData.isInEU, consentData.version)
        }
    }
}
