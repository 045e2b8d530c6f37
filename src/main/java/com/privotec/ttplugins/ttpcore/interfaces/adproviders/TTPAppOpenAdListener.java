/*
 * Callbacks for an app-open ad's load, show, click and close, with its revenue data delivered both
 * as ILRD data and as a paid event.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

public interface TTPAppOpenAdListener {
    void onLoaded(TTPAd ad, String errorCode);

    void onFailedToLoad(TTPAd ad, String errorCode);

    void onShown(TTPAd ad);

    void onShowFailed(String error);

    void onClick(TTPAd ad);

    void onClosed(TTPAd ad);

    void onILRDDataReceived(TTPAd ad, TTPILRDData ilrdData);

    void onAdRevenuePaid(TTPAd ad, TTPILRDData ilrdData);
}
