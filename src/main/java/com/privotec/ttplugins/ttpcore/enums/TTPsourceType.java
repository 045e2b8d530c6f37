package com.privotec.ttplugins.ttpcore.enums;

/** What asks the popup manager for the screen. */
public enum TTPsourceType {
    /**
     * Each source is passed back to onShow, onDidShow, onShowFailed and onClose.
     */
    TTP_OPENADS,
    TTP_LOADING_SCREEN
}
