package com.privotec.example;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.privotec.ttplugins.standins.AnalyticsStandIn;
import com.privotec.ttplugins.standins.PrivacySettingsStandIn;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.enums.ConsentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the example game under Robolectric as a player would: a launch where the player answers
 * the consent prompt, a minute away, an hour away (a new session, with its app-open ad, which the
 * player closes). README's start command runs it; the SDK's log shows what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void play() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so onCreate has built the
        // service manager before it is read below.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        TTPServiceManager.ServiceMap services = game.get().getServiceManager().getServiceMap();
        // The player's answer to the consent prompt: false for personalized ads.
        services.getService(PrivacySettingsStandIn.class).answer(ConsentType.PERSONALIZED, false);
        // Under Robolectric the main looper's clock stands still; idle moves it on and runs every
        // task that falls due in that time.
        idle(Duration.ofSeconds(15));
        System.out.println("== the player leaves for a minute");
        game.pause().stop();
        idle(Duration.ofMinutes(1));
        game.restart().resume();
        idle(Duration.ofSeconds(15));
        System.out.println("== the player leaves for an hour");
        game.pause().stop();
        // An hour away makes the return a new session, which the minute away does not.
        idle(Duration.ofHours(1));
        game.restart().resume();
        // The app-open ad is shown from a thread of its own.
        AnalyticsStandIn analytics = services.getService(AnalyticsStandIn.class);
        // Polls up to 500 times, about 5 seconds of real time, for the impression event; the loop
        // ends without failing if the event never comes.
        for (int i = 0; i < 500 && analytics.getEvents().stream().noneMatch(e -> e.name.equals("OpenAds Ad Impression")); i++) {
            Thread.sleep(10);
            // A zero idle runs main-looper tasks posted from the ad's thread without moving the
            // clock.
            idle(Duration.ZERO);
        }
        System.out.println("== the player closes the app-open ad");
        MobileAds.closeShownAd();
        idle(Duration.ofSeconds(15));
        game.pause().stop().destroy();
    }

    /**
     * Moves the main looper's clock on by the duration, running each task due by then.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
