/* Stand-in for AppLovin's SDK privacy settings (not on the registry this build reaches): it keeps what it was told. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean sHasUserConsent;
    private static Boolean sAgeRestrictedUser;
    private static Boolean sDoNotSell;

    public static synchronized void setHasUserConsent(boolean hasUserConsent, Context context) {
        sHasUserConsent = hasUserConsent;
    }

    public static synchronized void setIsAgeRestrictedUser(boolean ageRestrictedUser, Context context) {
        sAgeRestrictedUser = ageRestrictedUser;
    }

    public static synchronized void setDoNotSell(boolean doNotSell, Context context) {
        sDoNotSell = doNotSell;
    }

    /** Each is null until told. */
    public static synchronized Boolean hasUserConsent() {
        return sHasUserConsent;
    }

    public static synchronized Boolean isAgeRestrictedUser() {
        return sAgeRestrictedUser;
    }

    public static synchronized Boolean isDoNotSell() {
        return sDoNotSell;
    }
}
