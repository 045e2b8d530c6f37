/*
 * Tests TTPSocial's sign-in, achievements, leaderboards and screens against the example game under
 * the "social" test game, reading results from Games.service and messages from
 * TTPUnityMessengerStandIn. start looks up the services and defines g_win as standard and g_levels
 * as incremental with 10 steps. Sign-in results and screens arrive only once the main looper
 * idles. Short names such as "levels" and "time" reach the "g_" ids, and full ids are taken as
 * they are.
 */
package com.privotec.ttplugins.tt_plugins_social;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.standins.GooglePlayGamesStandIn;
import com.privotec.ttplugins.standins.TTPUnityMessengerStandIn;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("social")
public class TTPSocialTest {
    private ExampleGameActivity activity;
    private TTPSocial social;
    private GooglePlayGamesStandIn signIn;
    private TTPUnityMessengerStandIn unity;
    private Games.Service games;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        TTPServiceManager.ServiceMap services = activity.getServiceManager().getServiceMap();
        social = services.getService(TTPSocial.class);
        signIn = services.getService(GooglePlayGamesStandIn.class);
        unity = services.getService(TTPUnityMessengerStandIn.class);
        games = Games.service(activity);
        games.defineAchievement("g_win", Achievement.TYPE_STANDARD, 0);
        games.defineAchievement("g_levels", Achievement.TYPE_INCREMENTAL, 10);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextScreen() {
        // Null when nothing was started for a result; otherwise the request code must be 9002.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        assertEquals(9002, started.requestCode);
        return started.intent;
    }

    @Test
    public void signInTakesServerStepsThenProgressBecomesIncrements() throws Exception {
        // Steps made before sign-in are what getAchievementInfo later reports as currentSteps 2.
        Games.getAchievementsClient(activity, GoogleSignInAccount.createDefault()).increment("g_levels", 2);
        social.signIn(false);
        // Nothing is sent until the main looper idles.
        assertEquals(Collections.emptyList(), unity.getMessages());
        idle();
        assertEquals(Arrays.asList("OnSignIn:true"), unity.getMessages());
        JSONObject levels = new JSONObject(social.getAchievementInfo("levels"));
        assertTrue(levels.getBoolean("incremental"));
        assertEquals(2, levels.getInt("currentSteps"));
        assertEquals(10, levels.getInt("totalSteps"));
        // An unknown name yields an empty string; both defined achievements are listed.
        assertEquals("", social.getAchievementInfo("nope"));
        assertEquals(2, new JSONArray(social.getAllAchievements()).length());

        // Percentages become steps out of 10: 45 gives 5 (4.5 rounded up), sent as an increment of
        // 3 on top of 2; 70 then gives 7.
        social.reportProgress("levels", 45);
        assertEquals(5, games.getCurrentSteps("g_levels"));
        social.reportProgress("g_levels", 70);
        assertEquals(7, games.getCurrentSteps("g_levels"));
        // A lower report sends nothing, so the next one adds only what is new.
        social.reportProgress("levels", 50);
        social.reportProgress("levels", 80);
        assertEquals(8, games.getCurrentSteps("g_levels"));
        // 99 leaves a standard achievement locked; 100 unlocks it.
        social.reportProgress("win", 99);
        assertFalse(games.isUnlocked("g_win"));
        social.reportProgress("g_win", 100);
        assertTrue(games.isUnlocked("g_win"));
    }

    @Test
    public void scoresReachLeaderboardsOnlyWhenSignedInAndEnabled() {
        // Before sign-in the score 50 and the unlock are dropped; after setEnabled(false) the
        // score 130 and the unlock are dropped and signIn(true) reports OnSignIn:false, so each
        // leaderboard holds only its one signed-in score.
        social.setPlayerScore(50, "score");
        social.reportProgress("win", 100);
        social.signIn(false);
        idle();
        social.setPlayerScore(120, "score");
        social.setPlayerScore(90, "g_time");
        signIn.setEnabled(false);
        social.setPlayerScore(130, "score");
        social.reportProgress("win", 100);
        social.signIn(true);

        assertEquals(Arrays.asList(120L), games.getScores("g_score"));
        assertEquals(Arrays.asList(90L), games.getScores("g_time"));
        assertFalse(games.isUnlocked("g_win"));
        assertEquals(Arrays.asList("OnSignIn:true", "OnSignIn:false"), unity.getMessages());
    }

    @Test
    public void screensWhileSignedOutSignInFirstThenOpen() {
        // Signed out, no screen opens at first; after idling, the sign-in has run and the
        // achievements screen is started.
        social.showAchievements();
        assertNull(nextScreen());
        idle();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, nextScreen().getAction());

        social.signOut();
        social.showLeaderboard("time");
        idle();
        Intent leaderboard = nextScreen();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
        assertEquals("g_time", leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        // An unknown leaderboard name opens the screen of all leaderboards.
        social.showLeaderboard("nope");
        idle();
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, nextScreen().getAction());
        assertEquals(Arrays.asList("OnSignIn:true", "OnSignOut:", "OnSignIn:true"), unity.getMessages());
    }

    @Test
    public void failedLoadSignsInAgainOn4AndFailsOn26504OrAfterCancel() {
        // Trace: failure 4 still signs in (OnSignIn:true), 26504 fails, a cancelled sign-in fails
        // and leaves no screen, a plain sign-in then succeeds, and failure 4 after that fails.
        games.failNextRequest(4);
        social.signIn(false);
        idle();
        social.signOut();
        games.failNextRequest(26504);
        social.signIn(false);
        idle();
        social.signOut();
        // A cancelled sign-in drops the pending screen, and is not asked again after a failed load.
        signIn.cancelNextSignIn();
        social.showAchievements();
        idle();
        social.signIn(false);
        idle();
        assertNull(nextScreen());
        social.signOut();
        // The same failure 4 that signed in at the start now ends in OnSignIn:false.
        games.failNextRequest(4);
        social.signIn(false);
        idle();

        assertEquals(Arrays.asList("OnSignIn:true", "OnSignOut:", "OnSignIn:false", "OnSignOut:",
                "OnSignIn:false", "OnSignIn:true", "OnSignOut:", "OnSignIn:false"), unity.getMessages());
    }
}
