/*
 * Holds one achievement entry. The two ids are read once from its JSON and never change. The
 * incremental flag and step counts start as false and zero until their setters run, and toJson
 * writes all five out.
 */
package com.privotec.ttplugins.tt_plugins_social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An achievement of the "social" configuration: its id in the game, its id on Google Play Games
 * and, for an incremental achievement, the step counts the server gave.
 */
public class TTPAchievement {
    private final String mGameId;
    private final String mGoogleId;
    private boolean mIncremental;
    private int mCurrentSteps;
    private int mTotalSteps;

    /**
     * Throws JSONException when gameId or googleId is missing; other keys in the entry are not
     * read.
     */
    public TTPAchievement(JSONObject entry) throws JSONException {
        mGameId = entry.getString("gameId");
        mGoogleId = entry.getString("googleId");
    }

    public String getGameId() {
        return mGameId;
    }

    public String getGoogleId() {
        return mGoogleId;
    }

    public boolean isIncremental() {
        return mIncremental;
    }

    public void setIncremental(boolean incremental) {
        mIncremental = incremental;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public void setCurrentSteps(int currentSteps) {
        mCurrentSteps = currentSteps;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        mTotalSteps = totalSteps;
    }

    /**
     * Reuses the constructor's gameId and googleId keys, but the constructor would not read the
     * flag or steps back.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("gameId", mGameId)
                .put("googleId", mGoogleId)
                .put("incremental", mIncremental)
                .put("currentSteps", mCurrentSteps)
                .put("totalSteps", mTotalSteps);
    }
}
