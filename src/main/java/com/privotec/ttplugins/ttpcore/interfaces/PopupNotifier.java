package com.privotec.ttplugins.ttpcore.interfaces;

/** Asks the game to pause or resume around a popup. */
public interface PopupNotifier {
    enum Action {
        PAUSE,
        RESUME
    }

    /**
     * The requester names who asks for the action.
     */
    void requestPopupAction(Action action, String requester);
}
