/*
 * Connects the game's social calls to Google Play Games achievements and leaderboards. At
 * construction it reads the "social" configuration into lookup tables keyed by both game id and
 * Google id, and it subscribes to the shared sign-in service. A successful sign-in creates the
 * achievement and leaderboard clients and loads achievement state to refresh cached step counts.
 * It then reports success to the delegate and opens any screen that was waiting for sign-in. Score
 * and progress calls are dropped unless the service is enabled and signed in. API failures that
 * call for sign-in either retry sign-in or end it as failed.
 */
package com.privotec.ttplugins.tt_plugins_social;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.privotec.ttplugins.tt_plugins_social.unity.TTPUnitySocialDelegate;
import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.common.TTPAppInfo;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;
import com.privotec.ttplugins.ttpcore.common.TTPUtils;
import com.privotec.ttplugins.ttpcore.interfaces.GooglePlayGames;
import com.privotec.ttplugins.ttpcore.interfaces.Social;
import com.privotec.ttplugins.ttpcore.interfaces.delegates.AppLifeCycleOptionalListener;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPService;
import com.privotec.ttplugins.ttpcore.interfaces.internal.TTPUnityMessenger;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPSocial implements Social, TTPService, GooglePlayGames.TTPSignInListener {
    private static final String TAG = TTPSocial.class.getSimpleName();

    private static final String TTP_SOCIAL_CONFIG_FILE = "social";

    /**
     * Receives sign-in results and stays null when no Unity messenger service exists, so every
     * call on it is null-checked.
     */
    private TTPSocialDelegate mDelegate;

    /**
     * Assigned only in onSignInSuccess from the signed-in account; public methods that use them
     * check isSignedIn first.
     */
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;

    private GooglePlayGames mTTPGoogleSignInService;

    /**
     * Records a screen that was requested while signed out; finishSignIn opens it once sign-in
     * completes, and leaderboardSignInId keeps the requested leaderboard id.
     */
    private boolean achievementsSignIn;
    private boolean leaderboardSignIn;
    private String leaderboardSignInId;

    /**
     * Request code passed to startActivityForResult when opening the achievements and leaderboard
     * screens.
     */
    private static final int RC_GAMES = 9002;

    private final JSONObject mConfig;

    /**
     * Each configured entry goes into two maps, one keyed by game id and one by Google id, so
     * lookups accept either form; both maps hold the same objects, so step counts set through one
     * are seen through the other, and a repeated id overwrites the earlier entry.
     */
    private HashMap<String, TTPAchievement> mAchievements;
    private HashMap<String, TTPLeaderboard> mLeaderboards;
    private HashMap<String, TTPAchievement> mGoogleAchievements;
    private HashMap<String, TTPLeaderboard> mGoogleLeaderboards;

    private Activity mActivity;
    private TTPAppInfo mAppInfo;

    /**
     * Looks up its dependencies in the service map; app info, lifecycle manager, sign-in service
     * and configuration are used without null checks, while the messenger may be absent.
     */
    public TTPSocial(TTPServiceManager.ServiceMap services, JSONObject configuration)
    {
        mAppInfo = services.getService(TTPAppInfo.class);
        mActivity = mAppInfo.getActivity();

        TTPAppLifeCycleMgr lifeCycleMgr = services.getService(TTPAppLifeCycleMgr.class);
        lifeCycleMgr.register(new AppLifeCycleOptionalListener() {});

        mTTPGoogleSignInService = services.getService(GooglePlayGames.class);
        mTTPGoogleSignInService.addGoogleSignInListener(this, false);

        TTPUnityMessenger messenger = services.getService(TTPUnityMessenger.class);
        if(messenger != null)
            mDelegate = new TTPUnitySocialDelegate(messenger);

        TTPConfiguration ttpconf = services.getService(TTPConfiguration.class);
        mConfig = ttpconf.getConfiguration(TTP_SOCIAL_CONFIG_FILE);

        // Both setups read mConfig, so they must run after it is assigned.
        setupAchievements();
        setupLeaderboards();
    }

    private void setupAchievements() {
        mAchievements = new HashMap<>();
        mGoogleAchievements = new HashMap<>();
        try {
            // A missing array or malformed entry throws JSONException, which is only logged;
            // entries added before the failure stay in the maps and the rest are skipped.
            JSONArray achievementsArray = mConfig.getJSONArray("achievements");
            for (int i=0; i<achievementsArray.length(); i++) {
                TTPAchievement toAdd = new TTPAchievement(achievementsArray.getJSONObject(i));
                mAchievements.put(toAdd.getGameId(), toAdd);
                mGoogleAchievements.put(toAdd.getGoogleId(), toAdd);
            }
        }
        catch(JSONException ex)
        {
            Log.e(TAG, "setupAchievements", ex);
        }
    }

    @Override
    public void onSignInSuccess(Parcelable account) {
        Log.d(TAG, "onSignInSuccess: ");

        // Clients are created only for a GoogleSignInAccount; any other Parcelable leaves them
        // unset, and no success reaches the delegate.
        if (account instanceof GoogleSignInAccount) {
            mAchievementsClient = Games.getAchievementsClient(mActivity, (GoogleSignInAccount) account);
            mLeaderboardsClient = Games.getLeaderboardsClient(mActivity, (GoogleSignInAccount) account);
            // The delegate hears of success only after this load completes, through finishSignIn.
            requestAchievements();
        }
    }

    @Override
    public void onSignInFail() {
        Log.d(TAG, "onSignInFail: ");
        // Clears pending screen requests so a later sign-in does not open a screen that was asked
        // for before this failure.
        leaderboardSignIn = false;
        achievementsSignIn = false;
        if (mDelegate != null) {
            mDelegate.onSignIn(false);
        }
    }

    @Override
    public void onSignOut() {
        if (mDelegate != null) {
            mDelegate.onSignOut();
        }
    }

    private void requestAchievements() {
        Log.d(TAG, "requestAchievements: ");

        // Passing true forces a fresh load from the server instead of cached data.
        mAchievementsClient.load(true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                        Log.d(TAG, "requestAchievements:success: ");
                        AchievementBuffer achievements = annotatedData.get();
                        if (achievements != null) {
                            for (Achievement achievement : achievements) {
                                // Only incremental achievements need cached step counts, because
                                // reportProgress turns their percentages into step increments.
                                if (achievement.getType() != Achievement.TYPE_INCREMENTAL)
                                    continue;

                                TTPAchievement ttpAchievement = mGoogleAchievements.get(achievement.getAchievementId());
                                if (ttpAchievement != null) {
                                    ttpAchievement.setCurrentSteps(achievement.getCurrentSteps());
                                    ttpAchievement.setTotalSteps(achievement.getTotalSteps());
                                    ttpAchievement.setIncremental(true);
                                }
                            }
                            // The buffer holds loaded data and must be released once it has been
                            // read.
                            achievements.release();
                        }
                        finishSignIn();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "requestAchievements::load::onFailure:", e);
                        handleSignInRequiredException(e);
                    }
                });
    }

    private void setupLeaderboards() {
        mLeaderboards = new HashMap<>();
        mGoogleLeaderboards = new HashMap<>();
        try {
            JSONArray leaderboardArray = mConfig.getJSONArray("leaderboards");
            for (int i=0; i<leaderboardArray.length(); i++) {
                TTPLeaderboard toAdd = new TTPLeaderboard(leaderboardArray.getJSONObject(i));
                mLeaderboards.put(toAdd.getGameId(), toAdd);
                mGoogleLeaderboards.put(toAdd.getGoogleId(), toAdd);
            }
        }
        catch(JSONException ex)
        {
            Log.e(TAG, "setupLeaderboards", ex);
        }
    }

    @Override
    public void signIn(boolean forceRequest) {
        Log.d(TAG, "signIn::force: " + forceRequest);

        // A disabled service answers false at once without trying to sign in.
        if (!enabled()) {
            if (mDelegate != null)
                mDelegate.onSignIn(false);
            return;
        }

        // When already signed in, success is reported directly, without reloading achievements.
        if (isSignedIn())
        {
            if(mDelegate != null)
                mDelegate.onSignIn(true);
            return;
        }

        // The outcome comes back through onSignInSuccess or onSignInFail.
        mTTPGoogleSignInService.signIn(forceRequest);
    }

    @Override
    public void signOut() {
        mTTPGoogleSignInService.signOut();
    }

    private void finishSignIn() {
        if (mDelegate != null) {
            mDelegate.onSignIn(true);
        }

        // Only one pending screen opens per sign-in, and a pending leaderboard wins;
        // showLeaderboard gets the saved id, which may be null.
        if (leaderboardSignIn) {
            leaderboardSignIn = false;
            showLeaderboard(leaderboardSignInId);
        } else if (achievementsSignIn) {
            achievementsSignIn = false;
            showAchievements();
        }
    }

    @Override
    public boolean isSignedIn() {
        return mTTPGoogleSignInService.isSignedIn();
    }

    @Override
    public void reportProgress(String achievementID, double progress) {
        if(!enabled())
            return;
        if(!isSignedIn())
            return;

        Log.d(TAG, "reportProgress::achievementID: " + achievementID + " progress: " + progress);

        // The caller may pass either a game id or a Google id.
        TTPAchievement achievement = mAchievements.get(achievementID);
        if (achievement == null)
            achievement = mGoogleAchievements.get(achievementID);

        if (achievement != null) {
            if (achievement.isIncremental()) {
                // Worked case: totalSteps 10 and progress 45 give round(4.5) = 5 target steps;
                // with 3 cached steps, nSteps is 2, so 2 steps are sent and the cache becomes 5.
                int targetSteps = calculateTargetSteps(achievement.getTotalSteps(), progress);
                int nSteps = calculateProgress(achievement.getCurrentSteps(), targetSteps);
                // A target at or below the cached count sends nothing and keeps the count, since an
                // increment takes only a positive number of steps.
                if (nSteps <= 0)
                    return;

                mAchievementsClient.increment(achievement.getGoogleId(), nSteps);
                // Stores the target in the cache so the next call computes its delta from this
                // value without asking the server.
                achievement.setCurrentSteps(targetSteps);
            } else {
                // Non-incremental achievements take no partial progress; they unlock only at 100
                // percent or more, and lower values are ignored.
                if (progress >= 100.0) {
                    mAchievementsClient.unlock(achievement.getGoogleId());
                }
            }
        }
    }

    /**
     * Positive only when the target exceeds the cached count; zero or negative results are skipped
     * by reportProgress.
     */
    private int calculateProgress(int currentSteps, int targetSteps) {
        return targetSteps - currentSteps;
    }

    /**
     * Rounds to the nearest step, with halves rounded up: 33.3 percent of 3 steps is 0.999, which
     * becomes 1 step.
     */
    private int calculateTargetSteps(int totalSteps, double progress) {
        return (int) Math.round((progress * totalSteps) / 100.0);
    }

    @Override
    public boolean shouldShowSignInButton() {
        Log.d(TAG, "shouldShowSignInButton: ");
        // The button follows only the enabled state and does not depend on whether the player is
        // signed in.
        return enabled();
    }

    @Override
    public void showAchievements() {
        if (!enabled()) {
            return;
        }

        Log.d(TAG, "showAchievements: ");

        // Saves the request and forces sign-in; finishSignIn reopens this screen after
        // achievements load.
        if (!isSignedIn()) {
            achievementsSignIn = true;
            signIn(true);
            return;
        }

        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        mActivity.startActivityForResult(intent, RC_GAMES);
                                    }
                                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "showAchievements::onFailure:", e);
                        handleSignInRequiredException(e);
                    }
                });
    }

    public void resetAllAchievements() {
    }

    private void handleSignInRequiredException(Exception exception) {
        // Exceptions other than ApiException, and status codes other than these two, change
        // nothing here beyond the caller's logging.
        if (exception instanceof ApiException) {
            int statusCode = ((ApiException) exception).getStatusCode();
            Log.w(TAG, "handleSignInRequiredException::statusCode: " + statusCode);
            // SIGN_IN_REQUIRED asks for a new sign-in attempt, 26504 always ends as a failed sign-in
            if (statusCode == CommonStatusCodes.SIGN_IN_REQUIRED || statusCode == 26504) {
                // After a canceled sign-in, SIGN_IN_REQUIRED ends as a failure and does not force
                // another prompt; otherwise a forced sign-in is started.
                if (mTTPGoogleSignInService.signInWasCanceled() || statusCode == 26504) {
                    onSignInFail();
                } else {
                    mTTPGoogleSignInService.signIn(true);
                }
            }
        }
    }

    /**
     * Returns "" when the id is not a configured game id, because Google ids are not looked up
     * here, or when serialisation fails.
     */
    public String getAchievementInfo(String achievementId){
        if(mAchievements != null && mAchievements.containsKey(achievementId)){
            try {
                return mAchievements.get(achievementId).toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Iterates the game-id map, so each configured game id appears once; entries whose toJson
     * throws are left out of the array.
     */
    public String getAllAchievements(){
        JSONArray allAchievementsInfo = new JSONArray();
        Collection<TTPAchievement> values = mAchievements.values();
        for (TTPAchievement achievement : values) {
            try {
                allAchievementsInfo.put(achievement.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allAchievementsInfo.toString();
    }

    @Override
    public void setPlayerScore(long score, String leaderboardId) {
        if (!enabled())
            return;
        if (!isSignedIn())
            return;

        Log.d(TAG, "setPlayerScore::leaderboardId: " + leaderboardId + " score: " + score);

        // A score whose id matches neither map is dropped without a report.
        TTPLeaderboard leaderboard = mLeaderboards.get(leaderboardId);
        if (leaderboard == null)
            leaderboard = mGoogleLeaderboards.get(leaderboardId);
        if (leaderboard != null)
            mLeaderboardsClient.submitScore(leaderboard.getGoogleId(), score);

    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        if (!enabled()) {
            return;
        }

        Log.d(TAG, "showLeaderboard::leaderboardId: " + leaderboardId);

        if (!isSignedIn()) {
            leaderboardSignIn = true;
            leaderboardSignInId = leaderboardId;
            signIn(true);
            return;
        }

        TTPLeaderboard leaderboard = null;
        // A null or unknown id falls back to the screen that lists all leaderboards.
        if (leaderboardId != null) {
            leaderboard = mLeaderboards.get(leaderboardId);
            if (leaderboard == null)
                leaderboard = mGoogleLeaderboards.get(leaderboardId);
        }

        OnSuccessListener<Intent> successListener = new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                mActivity.startActivityForResult(intent, RC_GAMES);
            }
        };

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "showLeaderboard::onFailure:", e);
                handleSignInRequiredException(e);
            }
        };

        if (leaderboard != null) {
            mLeaderboardsClient.getLeaderboardIntent(leaderboard.getGoogleId()).addOnSuccessListener(successListener).addOnFailureListener(failureListener);
        } else {
            mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(successListener).addOnFailureListener(failureListener);
        }
    }

    /**
     * The enabled state belongs to the shared sign-in service, so every gate in this class follows
     * it.
     */
    private boolean enabled()
    {
        return mTTPGoogleSignInService.enabled();
    }

    @Override
    public String getServiceVersion() {
        // The reported version comes from a fixed literal parsed by TTPUtils.
        return TTPUtils.parseServiceVersion("5.6.0.396.1");
    }
}
