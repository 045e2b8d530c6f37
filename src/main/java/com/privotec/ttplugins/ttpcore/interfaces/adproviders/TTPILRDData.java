/*
 * An immutable record passed from ad callbacks to revenue listeners; every field is final, set
 * once by the constructor, and returned unchanged by its getter.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/** Impression-level revenue data of one paid ad event. */
public class TTPILRDData {
    /**
     * In currency units, not micros: a paid value of 1,250,000 micros arrives here as 1.25.
     */
    private final double mRevenue;
    private final String mCurrency;
    private final int mPrecision;
    private final String mAdUnitID;
    private final String mCreativeIdentifier;

    public TTPILRDData(double revenue, String currency, int precision, String adUnitID, String creativeIdentifier) {
        mRevenue = revenue;
        mCurrency = currency;
        mPrecision = precision;
        mAdUnitID = adUnitID;
        mCreativeIdentifier = creativeIdentifier;
    }

    public double getRevenue() {
        return mRevenue;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public int getPrecision() {
        return mPrecision;
    }

    public String getAdUnitID() {
        return mAdUnitID;
    }

    public String getCreativeIdentifier() {
        return mCreativeIdentifier;
    }
}
