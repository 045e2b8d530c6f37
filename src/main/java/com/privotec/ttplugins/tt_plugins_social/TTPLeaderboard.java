package com.privotec.ttplugins.tt_plugins_social;

import org.json.JSONException;
import org.json.JSONObject;

/** A leaderboard of the "social" configuration: its id in the game and on Google Play Games. */
public class TTPLeaderboard {
    private final String mGameId;
    private final String mGoogleId;

    /**
     * Both ids are required; a missing one throws JSONException.
     */
    public TTPLeaderboard(JSONObject entry) throws JSONException {
        mGameId = entry.getString("gameId");
        mGoogleId = entry.getString("googleId");
    }

    public String getGameId() {
        return mGameId;
    }

    public String getGoogleId() {
        return mGoogleId;
    }
}
