/*
 * Play Games sign-in. Listeners hear of success, with the account as a Parcelable, of failure and
 * of sign-out. Callers can also ask whether sign-in is enabled, done or canceled.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

import android.os.Parcelable;

/** Google sign-in for Play Games. */
public interface GooglePlayGames {
    interface TTPSignInListener {
        void onSignInSuccess(Parcelable account);

        void onSignInFail();

        void onSignOut();
    }

    void addGoogleSignInListener(TTPSignInListener listener, boolean signInNow);

    void signIn(boolean forceRequest);

    void signOut();

    boolean isSignedIn();

    boolean signInWasCanceled();

    boolean enabled();
}
