package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import android.content.Context;

import com.privotec.ttplugins.adproviders.TTPConsentData;

/** Passes the user's consent on to every ad network. */
public interface TTPForwardConsent {
    /**
     * consentData carries the flags read from PrivacySettings.getPrivacyMap.
     */
    void setConsent(Context context, TTPConsentData consentData);
}
