/*
 * Told whether the no-ads item is purchased, passed as a boolean.
 */
package com.privotec.ttplugins.ttpcore.interfaces.internal;

public interface TTPNoAdsItemPurchased {
    void noAdsPurchased(boolean value);
}
