package com.privotec.ttplugins.ttpcore.interfaces.adproviders;

/**
 * Through a mediation adapter the network reads like "admob-mintegral".
 */
public interface TTPAd {
    String getTag();

    /** The network that served the ad, or null before a response. */
    String getAdNetwork();

    String maxAdFormat();

    String maxAdUnitId();

    String maxNetworkName();
}
