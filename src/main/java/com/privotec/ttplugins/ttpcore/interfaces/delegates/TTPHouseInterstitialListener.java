/*
 * Callbacks for a house interstitial being shown, clicked and closed.
 */
package com.privotec.ttplugins.ttpcore.interfaces.delegates;

public interface TTPHouseInterstitialListener {
    void onShown();

    void onClicked();

    void onClosed();
}
