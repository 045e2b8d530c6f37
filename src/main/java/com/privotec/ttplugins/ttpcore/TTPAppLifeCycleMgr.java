/*
 * Passes the lifecycle of one activity to registered listeners. The constructor hooks
 * application-wide callbacks and ignores every other activity. On resume it asks the session
 * manager for the state before telling listeners, and on pause it records the pause there first.
 * On destroy it tells listeners and unhooks itself. Listeners are iterated over a locked copy, so
 * one registered during a callback is first called on the next event.
 */
package com.privotec.ttplugins.ttpcore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the game's activity through its application's ActivityLifecycleCallbacks and tells every
 * registered listener, with the session state on each resume.
 */
public class TTPAppLifeCycleMgr {
    /**
     * This class calls only the five lifecycle methods; onActivityResult and onBackPressed are not
     * called from here.
     */
    public interface Listener {
        void onStart(Bundle bundle);

        void onResume(TTPSessionMgr.SessionState sessionState);

        void onPaused();

        void onStop();

        void onDestroy();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        boolean onBackPressed();
    }

    private static final String TAG = "TTPAppLifeCycleMgr";
    private final List<Listener> mListeners = new ArrayList<>();
    private final TTPSessionMgr mSessionMgr;

    public TTPAppLifeCycleMgr(final Activity activity, TTPSessionMgr sessionMgr) {
        mSessionMgr = sessionMgr;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a != activity) return;
                // Passes the launching intent's extras, or null when there is no intent or it has
                // no extras.
                for (Listener listener : listeners()) listener.onStart(a.getIntent() != null ? a.getIntent().getExtras() : null);
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                // Runs before the listeners so they get the state just computed and, on APP_START
                // or NEW_SESSION, the already incremented session number.
                TTPSessionMgr.SessionState state = mSessionMgr.onResume();
                Log.d(TAG, "onResume: " + state + ", session " + mSessionMgr.getSessionNumber());
                for (Listener listener : listeners()) listener.onResume(state);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a != activity) return;
                mSessionMgr.onPause();
                for (Listener listener : listeners()) listener.onPaused();
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a != activity) return;
                for (Listener listener : listeners()) listener.onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                for (Listener listener : listeners()) listener.onDestroy();
                // Unhooks so the application no longer holds this callback and, through it, the
                // destroyed activity.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    public void register(Listener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    private List<Listener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
