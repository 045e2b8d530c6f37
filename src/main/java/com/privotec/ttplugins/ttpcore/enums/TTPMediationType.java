/*
 * The mediation platform an ad came through, as AppsFlyer.reportAdView receives it.
 */
package com.privotec.ttplugins.ttpcore.enums;

public enum TTPMediationType {
    ADMOB,
    MAX
}
