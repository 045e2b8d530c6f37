package com.privotec.ttplugins.tt_plugins_social;

/** Told by TTPSocial how a sign-in ended and when the player signed out. */
public interface TTPSocialDelegate {
    /**
     * Only success or failure is passed; no reason is given.
     */
    void onSignIn(boolean success);

    void onSignOut();
}
