/*
 * Starts the mediation SDK, reporting completion with an SDK-specific status object, and sets the
 * child-directed tag, the isUA flag and test device ids.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import java.util.List;

public interface TTPMediationProvider {
    interface InitializationListener {
        void onInitializationComplete(Object status);
    }

    void initializeMediation(InitializationListener listener);

    void setMobileAdsConfig(boolean tagForChildDirectedTreatment, boolean isUA, List<String> testDevices);
}
