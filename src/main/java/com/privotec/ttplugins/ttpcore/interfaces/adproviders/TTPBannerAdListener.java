/*
 * Callbacks for a banner's load result, show, click and close, and its impression-level revenue
 * data.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

public interface TTPBannerAdListener {
    void onLoaded(TTPAd ad, String errorCode);

    void onFailedToLoad(TTPAd ad, String errorCode);

    void onShown(TTPAd ad);

    void onClick(TTPAd ad);

    void onClosed(TTPAd ad);

    void onILRDDataReceived(TTPAd ad, TTPILRDData ilrdData);
}
