package com.privotec.ttplugins.ttpcore;

import android.os.SystemClock;

import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage;

/**
 * Keeps the session number in local storage. The first resume of a launch starts a session
 * (APP_START), a resume after at least NEW_SESSION_BACKGROUND_MS in background starts another
 * (NEW_SESSION), any other resume continues the current one (RESUME).
 */
public class TTPSessionMgr {
    public enum SessionState {
        APP_START,
        NEW_SESSION,
        RESUME
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    static final long NEW_SESSION_BACKGROUND_MS = 30 * 60 * 1000L;
    private static final String SESSION_NUMBER_KEY = "TTPSessionMgr.sessionNumber";

    private final TTPLocalStorage mLocalStorage;
    private boolean mStarted;
    /**
     * -1 until the first pause, so no resume before it can be NEW_SESSION.
     */
    private long mPausedAt = -1;

    public TTPSessionMgr(TTPLocalStorage localStorage) {
        mLocalStorage = localStorage;
    }

    public static boolean isNewSession(SessionState sessionState) {
        return sessionState == SessionState.APP_START || sessionState == SessionState.NEW_SESSION;
    }

    public int getSessionNumber() {
        return mLocalStorage.getInt(SESSION_NUMBER_KEY, 0);
    }

    public boolean isFirstSession() {
        return getSessionNumber() == 1;
    }

    SessionState onResume() {
        SessionState state;
        // APP_START happens once per instance of this manager.
        if (!mStarted) {
            mStarted = true;
            state = SessionState.APP_START;
        } else if (mPausedAt >= 0 && SystemClock.elapsedRealtime() - mPausedAt >= NEW_SESSION_BACKGROUND_MS) {
            state = SessionState.NEW_SESSION;
        } else {
            state = SessionState.RESUME;
        }
        if (isNewSession(state)) {
            // Starts from 0, so the first session ever is number 1.
            mLocalStorage.setInt(SESSION_NUMBER_KEY, getSessionNumber() + 1);
        }
        return state;
    }

    void onPause() {
        mPausedAt = SystemClock.elapsedRealtime();
    }
}
