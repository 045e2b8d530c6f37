/*
 * Stand-in for Google Play Games (play-services-games, not on the registry this build reaches):
 * clients of an in-memory games service, one per application. A test's own call defines the
 * game's achievements, as the Play Console would; the service keeps the player's increments,
 * unlocks and scores. A test's own call may make the next request fail with a status code.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    private static final Map<Context, Service> sServices = new WeakHashMap<>();

    private Games() {
    }

    /**
     * Ignores the account; Play Games binds the client to that signed-in account.
     */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(service(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(service(activity));
    }

    /** The games service of the context's application. */
    public static synchronized Service service(Context context) {
        Context app = context.getApplicationContext();
        Service service = sServices.get(app);
        if (service == null) {
            service = new Service();
            sServices.put(app, service);
        }
        return service;
    }

    public static final class Service {
        private static class Entry {
            final int type;
            final int totalSteps;
            int steps;
            boolean unlocked;

            Entry(int type, int totalSteps) {
                this.type = type;
                this.totalSteps = totalSteps;
            }
        }

        private final Map<String, Entry> mAchievements = new LinkedHashMap<>();
        private final Map<String, List<Long>> mScores = new LinkedHashMap<>();
        private int mFailNextStatus;

        /** The console: adds an achievement of type (Achievement.TYPE_*), with no progress. */
        public synchronized void defineAchievement(String id, int type, int totalSteps) {
            mAchievements.put(id, new Entry(type, totalSteps));
        }

        /** Makes the next request that answers with a task fail with this status code. */
        public synchronized void failNextRequest(int statusCode) {
            mFailNextStatus = statusCode;
        }

        public synchronized int getCurrentSteps(String id) {
            return mAchievements.get(id).steps;
        }

        public synchronized boolean isUnlocked(String id) {
            return mAchievements.get(id).unlocked;
        }

        /** The scores submitted to a leaderboard, in order. */
        public synchronized List<Long> getScores(String leaderboardId) {
            List<Long> scores = mScores.get(leaderboardId);
            return scores == null ? new ArrayList<Long>() : new ArrayList<>(scores);
        }

        synchronized <T> Task<T> answer(T result) {
            int status = mFailNextStatus;
            mFailNextStatus = 0;
            return status != 0 ? Tasks.<T>forException(new ApiException(new Status(status))) : Tasks.forResult(result);
        }

        synchronized List<Achievement> achievements() {
            List<Achievement> all = new ArrayList<>();
            for (Map.Entry<String, Entry> e : mAchievements.entrySet()) {
                all.add(new Achievement(e.getKey(), e.getValue().type, e.getValue().steps, e.getValue().totalSteps));
            }
            return all;
        }

        /** Steps beyond the total are dropped; a count that is not positive moves nothing. */
        synchronized void increment(String id, int numSteps) {
            Entry entry = mAchievements.get(id);
            if (entry == null || entry.type != Achievement.TYPE_INCREMENTAL || numSteps <= 0) {
                return;
            }
            entry.steps = Math.min(entry.totalSteps, entry.steps + numSteps);
            entry.unlocked = entry.steps == entry.totalSteps;
        }

        synchronized void unlock(String id) {
            Entry entry = mAchievements.get(id);
            if (entry != null) {
                entry.unlocked = true;
                entry.steps = entry.totalSteps;
            }
        }

        synchronized void submitScore(String leaderboardId, long score) {
            List<Long> scores = mScores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<>();
                mScores.put(leaderboardId, scores);
            }
            scores.add(score);
        }
    }
}
