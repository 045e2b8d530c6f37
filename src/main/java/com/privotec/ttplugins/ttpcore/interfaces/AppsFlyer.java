/*
 * Reports one ad view with its mediation platform, ad type, ad network and TTPILRDData.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

import com.privotec.ttplugins.ttpcore.enums.TTPMediationType;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPILRDData;

public interface AppsFlyer {
    void reportAdView(TTPMediationType mediationType, String adType, String adNetwork, TTPILRDData ilrdData);
}
