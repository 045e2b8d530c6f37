/*
 * Drives app-open ads: loads by key with orientation and consent flags, shows the loaded ad, and
 * builds the show and impression event payloads.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import org.json.JSONObject;

public interface TTPAppOpenProvider {
    void setListener(TTPAppOpenListener listener);

    boolean shouldWaitForMediationInit();

    void loadAd(String key, boolean landscape, boolean gotConsent);

    boolean loaded();

    void show();

    JSONObject getAdShowEventParameters();

    JSONObject createFirebaseAdImpressionEvent();
}
