/*
 * Reports the user's consent as a type, a string or a flag map, and notifies registered listeners
 * of consent updates and just before a consent form is shown.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

import com.privotec.ttplugins.ttpcore.enums.ConsentType;

import java.util.HashMap;

/** The consent platform. */
public interface PrivacySettings {
    interface Listener {
        void onConsentUpdate();
    }

    interface ConsentFormListener {
        void onConsentFormWillBeShown();
    }

    ConsentType getConsent();

    String getConsentStr();

    boolean gotConsent(ConsentType consent);

    /** The consent flags that adproviders.TTPConsentData reads. */
    HashMap<String, Object> getPrivacyMap();

    void addListener(Listener listener);

    void addConsentFormListener(ConsentFormListener listener);
}
