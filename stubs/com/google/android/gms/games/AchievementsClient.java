/* Stand-in for Google Play Games: the achievements of the in-memory games service (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    /** The action of the achievements screen's intent. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Games.Service mService;

    AchievementsClient(Games.Service service) {
        mService = service;
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return mService.answer(new AnnotatedData<>(new AchievementBuffer(mService.achievements())));
    }

    public void increment(String id, int numSteps) {
        mService.increment(id, numSteps);
    }

    public void unlock(String id) {
        mService.unlock(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return mService.answer(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
