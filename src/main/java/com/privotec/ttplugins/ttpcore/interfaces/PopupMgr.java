package com.privotec.ttplugins.ttpcore.interfaces;

import com.privotec.ttplugins.ttpcore.enums.TTPsourceType;

/** Decides which popup (ad, loading screen, ...) may take the screen, and hears when one does. */
public interface PopupMgr {
    boolean cacheAdsOnShow();

    boolean appOpenBackFromBackground();

    boolean shouldShow(TTPsourceType source);

    /** "should show", or why not. */
    String shouldShowStatus(TTPsourceType source, String location);

    void onShow(TTPsourceType source);

    /**
     * The same event as onShow(source), carrying the location and the ad network too.
     */
    void onShow(TTPsourceType source, String location, String adNetwork);

    void onDidShow(TTPsourceType source);

    void onShowFailed(TTPsourceType source);

    void onClose(TTPsourceType source);
}
