/* Stand-in for Vungle's AdMob adapter consent (not on the registry this build reaches): it keeps what it was told. */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    private static Vungle.Consent sConsentStatus;
    private static String sConsentMessageVersion;

    public static synchronized void updateConsentStatus(Vungle.Consent consentStatus, String consentMessageVersion) {
        sConsentStatus = consentStatus;
        sConsentMessageVersion = consentMessageVersion;
    }

    /** Each is null until told. */
    public static synchronized Vungle.Consent getConsentStatus() {
        return sConsentStatus;
    }

    public static synchronized String getConsentMessageVersion() {
        return sConsentMessageVersion;
    }
}
