/*
 * Stand-in for the SDK's PrivacySettings plugin (a consent platform), which is not part of this
 * program. Consent is UNKNOWN, with an empty privacy map, until the user answers through
 * answer(consent, ccpaJurisdiction[, underAge]) (a test's own call, as the player would; not under
 * age unless said); then the privacy map follows the answer, with the game's own settings from its
 * configuration ttp/privacysettings.json ("tagForChildDirectedTreatment", "version"; a missing key
 * stays out of the map), and each listener is told. showConsentForm() tells the consent-form
 * listeners that the form is about to be shown.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;
import com.privotec.ttplugins.ttpcore.enums.ConsentType;
import com.privotec.ttplugins.ttpcore.interfaces.PrivacySettings;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacySettingsStandIn implements PrivacySettings, TTPService {
    private static final String TAG = "PrivacySettings";

    private final List<Listener> mListeners = new ArrayList<>();
    private final List<ConsentFormListener> mFormListeners = new ArrayList<>();
    private final HashMap<String, Object> mPrivacyMap = new HashMap<>();
    private final JSONObject mConfig;
    private ConsentType mConsent = ConsentType.UNKNOWN;

    public PrivacySettingsStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
        mConfig = serviceMap.getService(TTPConfiguration.class).getConfiguration("privacysettings");
    }

    /** The user's answer, in a GDPR jurisdiction (the EU) or a CCPA one, not under age. */
    public void answer(ConsentType consent, boolean ccpaJurisdiction) {
        answer(consent, ccpaJurisdiction, false);
    }

    /** The user's answer, with their answer to the age question. */
    public void answer(ConsentType consent, boolean ccpaJurisdiction, boolean underAge) {
        Log.d(TAG, "answer: " + consent + (ccpaJurisdiction ? " (CCPA)" : " (GDPR)") + (underAge ? " under age" : ""));
        List<Listener> listeners;
        synchronized (this) {
            mConsent = consent;
            mPrivacyMap.put("gotConsent", gotConsent(consent));
            mPrivacyMap.put("isInEU", !ccpaJurisdiction);
            mPrivacyMap.put("isCcpaJurisdiction", ccpaJurisdiction);
            mPrivacyMap.put("isUA", underAge);
            if (mConfig.has("tagForChildDirectedTreatment")) {
                mPrivacyMap.put("tagForChildDirectedTreatment", mConfig.optBoolean("tagForChildDirectedTreatment"));
            }
            if (mConfig.has("version")) {
                mPrivacyMap.put("version", mConfig.optString("version"));
            }
            listeners = new ArrayList<>(mListeners);
        }
        for (Listener listener : listeners) {
            listener.onConsentUpdate();
        }
    }

    public void showConsentForm() {
        for (ConsentFormListener listener : new ArrayList<>(mFormListeners)) {
            listener.onConsentFormWillBeShown();
        }
    }

    @Override
    public synchronized ConsentType getConsent() {
        return mConsent;
    }

    @Override
    public synchronized String getConsentStr() {
        return mConsent.name();
    }

    @Override
    public boolean gotConsent(ConsentType consent) {
        return consent == ConsentType.PERSONALIZED;
    }

    @Override
    public synchronized HashMap<String, Object> getPrivacyMap() {
        return new HashMap<>(mPrivacyMap);
    }

    @Override
    public synchronized void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public synchronized void addConsentFormListener(ConsentFormListener listener) {
        mFormListeners.add(listener);
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
