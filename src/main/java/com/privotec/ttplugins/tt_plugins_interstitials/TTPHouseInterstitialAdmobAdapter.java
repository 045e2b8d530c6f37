/*
 * Serves a house interstitial through AdMob's custom-event interstitial interface.
 * requestInterstitialAd creates the house interstitial with this adapter as its listener and
 * reports a load at once, fetching nothing. AdMob may then call showInterstitial, and the house
 * interstitial's shown, clicked and closed events are forwarded as opened, clicked and closed.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.privotec.ttplugins.ttpcore.common.houseinterstitial.TTPHouseInterstitial;
import com.privotec.ttplugins.ttpcore.common.houseinterstitial.TTPHouseInterstitialFactory;
import com.privotec.ttplugins.ttpcore.interfaces.delegates.TTPHouseInterstitialListener;

public class TTPHouseInterstitialAdmobAdapter implements CustomEventInterstitial, TTPHouseInterstitialListener {
    TTPHouseInterstitial mHouseInterstitial;
    CustomEventInterstitialListener mListener;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        mHouseInterstitial = TTPHouseInterstitialFactory.getInstance().createHouseInterstitial(this);
        mListener = customEventInterstitialListener;
        // Success is reported immediately; nothing is downloaded first.
        customEventInterstitialListener.onAdLoaded();
    }

    @Override
    public void showInterstitial() {
        // Null only when showInterstitial comes before requestInterstitialAd.
        if (mHouseInterstitial != null) {
            mHouseInterstitial.show();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onClicked() {
        // mListener is set in requestInterstitialAd, which must precede these callbacks.
        mListener.onAdClicked();
    }

    @Override
    public void onClosed() {
        mListener.onAdClosed();
    }

    @Override
    public void onShown() {
        mListener.onAdOpened();
    }
}
