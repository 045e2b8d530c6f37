/*
 * Higher-level app-open callbacks that carry only the serving network's name or an error string,
 * with the revenue data passed as a JSON map.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

import org.json.JSONObject;

public interface TTPAppOpenListener {
    void onLoaded();

    void onAdLoaded(String adNetwork);

    void onAdFailedToLoad(String adNetwork, String loadAdError);

    void onAdShown(String adNetwork);

    void onAdFailedToShow(String adError);

    void onAdClosed(String adNetwork);

    void onAdClicked(String adNetwork);

    void onILRD(JSONObject ilrdParams);
}
