/*
 * Caches interstitials for one key or a waterfall of ad units and shows them one at a time.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import java.util.List;

public interface TTPInterstitialManager {
    void setKey(String key);

    String getKey();

    void setWaterfall(List<String> waterfall);

    void startCaching();

    boolean isLoaded();

    TTPAd getShownInterstitial();

    void show();
}
