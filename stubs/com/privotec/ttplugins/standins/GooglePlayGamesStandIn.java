/*
 * Stand-in for the SDK's GooglePlayGames plugin (Google sign-in for Play Games), which is not part
 * of this program. An attempt ends on the main looper: it signs the player in and tells each
 * listener with an account, unless a test's own call makes the next attempt be cancelled, which
 * fails it. A cancel is remembered until the player signs in by a forced (their own) request.
 * Sign-out tells each listener. Enabled unless a test's own call turns it off.
 */
package com.privotec.ttplugins.standins;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.interfaces.GooglePlayGames;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayGamesStandIn implements GooglePlayGames, TTPService {
    private static final String TAG = "GooglePlayGames";

    private final List<TTPSignInListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCancelNext;
    private boolean mSignedIn;
    private boolean mCanceled;
    private boolean mEnabled = true;

    public GooglePlayGamesStandIn(TTPServiceManager.ServiceMap serviceMap, JSONObject globalConfig) {
    }

    @Override
    public void addGoogleSignInListener(TTPSignInListener listener, boolean signInNow) {
        mListeners.add(listener);
        if (signInNow) {
            signIn(false);
        }
    }

    @Override
    public void signIn(final boolean forceRequest) {
        final boolean cancel = mCancelNext;
        mCancelNext = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "signIn force: " + forceRequest + (cancel ? " canceled" : " signed in"));
                if (cancel) {
                    mCanceled = true;
                    for (TTPSignInListener listener : new ArrayList<>(mListeners)) {
                        listener.onSignInFail();
                    }
                    return;
                }
                mSignedIn = true;
                if (forceRequest) {
                    mCanceled = false;
                }
                GoogleSignInAccount account = GoogleSignInAccount.createDefault();
                for (TTPSignInListener listener : new ArrayList<>(mListeners)) {
                    listener.onSignInSuccess(account);
                }
            }
        });
    }

    @Override
    public void signOut() {
        mSignedIn = false;
        for (TTPSignInListener listener : new ArrayList<>(mListeners)) {
            listener.onSignOut();
        }
    }

    @Override
    public boolean isSignedIn() {
        return mSignedIn;
    }

    @Override
    public boolean signInWasCanceled() {
        return mCanceled;
    }

    @Override
    public boolean enabled() {
        return mEnabled;
    }

    public void cancelNextSignIn() {
        mCancelNext = true;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public String getServiceVersion() {
        return "stand-in";
    }
}
