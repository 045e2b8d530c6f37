/* Stand-in for InMobi's AdMob adapter consent (not on the registry this build reaches): it keeps the consent it was told. */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject sConsent;

    public static synchronized void updateGDPRConsent(JSONObject consent) {
        sConsent = consent;
    }

    /** Null until told. */
    public static synchronized JSONObject getConsent() {
        return sConsent;
    }
}
