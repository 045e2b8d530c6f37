/* Stand-in for Google Play Games: the leaderboards of the in-memory games service (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    /** The actions of the leaderboard screens' intents; one leaderboard's names it in EXTRA_LEADERBOARD_ID. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final Games.Service mService;

    LeaderboardsClient(Games.Service service) {
        mService = service;
    }

    public void submitScore(String leaderboardId, long score) {
        mService.submitScore(leaderboardId, score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return mService.answer(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return mService.answer(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }
}
