/*
 * Stand-in for the SDK's Billing plugin (in-app purchases), which is not part of this program. It
 * answers unpaid: the no-ads item is bought only by a test's own call, setNoAdsItemPurchased (as
 * the player would buy it), and its listeners are then told.
 */
package com.privotec.ttplugins.standins;

import android.util.Log;

import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.Billing;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPNoAdsItemPurchased;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn implements Billing, TTPService {
    private static final String TAG = "Billing";
    private final List<TTPNoAdsItemPurchased> mListeners = new ArrayList<>();
    private boolean mNoAdsItemPurchased;

    public BillingStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    public void setNoAdsItemPurchased(boolean purchased) {
        Log.d(TAG, "no-ads item purchased: " + purchased);
        List<TTPNoAdsItemPurchased> listeners;
        synchronized (this) {
            mNoAdsItemPurchased = purchased;
            listeners = new ArrayList<>(mListeners);
        }
        for (TTPNoAdsItemPurchased listener : listeners) {
            listener.noAdsPurchased(purchased);
        }
    }

    @Override
    public synchronized void registerNoAdsItemPurchasedListener(TTPNoAdsItemPurchased listener) {
        mListeners.add(listener);
    }

    @Override
    public synchronized boolean isNoAdsItemPurchased() {
        return mNoAdsItemPurchased;
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
