package com.privotec.example;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the example game under Robolectric as a player would: a launch, a short pause, a long
 * background. README's start command runs it; the SDK's log shows what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void play() throws InterruptedException {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game.get().getServiceManager().getServiceMap().getService(com.privotec.ttplugins.standins.PrivacySettingsStandIn.class).answer(com.privotec.ttplugins.ttpcore.enums.ConsentType.PERSONALIZED, false);
        idle(Duration.ofSeconds(15));
        System.out.println("== the player leaves for a minute");
        game.pause().stop();
        idle(Duration.ofMinutes(1));
        game.restart().resume();
        idle(Duration.ofSeconds(15));
        System.out.println("== the player leaves for an hour");
        game.pause().stop();
        idle(Duration.ofHours(1));
        game.restart().resume();
        Thread.sleep(200); // the app-open ad is shown from a thread of its own
        idle(Duration.ofSeconds(15));
        System.out.println("== the player closes the app-open ad");
        com.google.android.gms.ads.MobileAds.closeShownAd();
        idle(Duration.ofSeconds(15));
        game.pause().stop().destroy();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
