/*
 * Player sign-in and sign-out, achievement progress, leaderboard scores, and calls that show the
 * achievement and leaderboard screens.
 */
package com.privotec.ttplugins.ttpcore.interfaces;

public interface Social {
    void signIn(boolean forceRequest);

    void signOut();

    boolean isSignedIn();

    void reportProgress(String achievementID, double progress);

    boolean shouldShowSignInButton();

    void showAchievements();

    void setPlayerScore(long score, String leaderboardId);

    void showLeaderboard(String leaderboardId);
}
