/*
 * Tests the open ads service across successive launches of the example game under the "openads"
 * test game. The static game and services hold the live activity controller and its service map so
 * the helpers, also imported by TTPOpenAdsUnityTest, share them, and launch destroys the previous
 * activity before starting a new one. Events are read from AnalyticsStandIn, the game's pause and
 * resume requests from PopupNotifierStandIn, and ad requests and shows from MobileAds; no ad unit
 * is requested before PrivacySettingsStandIn answers consent. The tests cover a first session, an
 * ad over a later launch's loading screen, a timeout, a retried failed load, the remote key and
 * disabling.
 */
package com.privotec.ttplugins.tt_plugins_openads;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.standins.*;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.enums.ConsentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static com.privotec.ttplugins.ttpcore.interfaces.PopupNotifier.Action.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("openads")
public class TTPOpenAdsImplTest {
    /**
     * Null means there is no activity for launch to tear down; tests set it before their first
     * launch.
     */
    static ActivityController<ExampleGameActivity> game;
    static TTPServiceManager.ServiceMap services;

    @Before
    public void reset() {
        // MobileAds and the console values are static, so they are cleared before each test to
        // keep earlier tests' requests and keys out.
        MobileAds.reset();
        FirebaseRemoteConfig.setConsoleValues(Map.of());
    }

    /** Waits (idling the main looper) until the condition holds. */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks before each round, then idles the main looper and sleeps 10 ms; fails with "timed
        // out" once the deadline passes, so 5000 allows about 500 rounds.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static long count(String event, String value) {
        // With a value, matches any event of that name whose params' string form contains it as a
        // substring; with null, counts every event of that name.
        return services.getService(AnalyticsStandIn.class).getEvents().stream()
                .filter(e -> e.name.equals(event) && (value == null || e.params.toString().contains(value))).count();
    }

    /** Starts the game (a launch) and waits for its remote config. */
    static void launch(ActivityController<ExampleGameActivity> created) throws InterruptedException {
        // Runs the old activity through pause, stop and destroy so only one activity is live.
        if (game != null) game.pause().stop().destroy();
        // created must already be created; this finishes its lifecycle up to visible.
        game = created.start().postCreate(null).resume().visible();
        services = game.get().getServiceManager().getServiceMap();
        // A handleCachingCalled event mentioning onRemoteConfigReady shows the service has its
        // config.
        await(() -> count("handleCachingCalled", "onRemoteConfigReady") > 0, 5000);
    }

    static void launch() throws InterruptedException {
        launch(Robolectric.buildActivity(ExampleGameActivity.class).create());
    }

    /** The first session's launch, then a later one. */
    static void laterLaunch() throws InterruptedException {
        // The first launch then destroys nothing and the second tears down the first.
        game = null;
        launch();
        launch();
    }

    static void answerConsent() {
        services.getService(PrivacySettingsStandIn.class).answer(ConsentType.PERSONALIZED, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean loadingScreenShown() {
        // Any child of the content frame counts as the loading screen.
        return ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildCount() > 0;
    }

    static List<?> gameAsked() {
        return services.getService(PopupNotifierStandIn.class).getActions();
    }

    @Test
    public void firstSessionShowsNoAdAndCachesOnceConsentArrives() throws Exception {
        game = null;
        launch();
        // The first session only asks the game to resume and requests no ad before consent;
        // consent requests "open-local" once, and a restart asks to resume again without an
        // impression.
        assertEquals(List.of(RESUME), gameAsked());
        assertEquals(1, count("gameAdLocation", "first session"));
        assertTrue(MobileAds.requestedAdUnits().isEmpty());
        answerConsent();
        assertEquals(List.of("open-local"), MobileAds.requestedAdUnits());
        game.pause().stop().restart().resume();
        assertEquals(List.of(RESUME, RESUME), gameAsked());
        assertEquals(0, count("OpenAds Ad Impression", null));
    }

    @Test
    public void laterLaunchShowsTheAdOverItsLoadingScreenAndCachesTheNext() throws Exception {
        laterLaunch();
        // A later launch pauses the game behind the loading screen before consent; after the
        // impression the screen is gone, and closing the ad adds a resume and a second request
        // caches the next ad.
        assertTrue(loadingScreenShown());
        assertEquals(List.of(PAUSE), gameAsked());
        answerConsent();
        await(() -> count("OpenAds Ad Impression", null) == 1, 5000);
        assertFalse(loadingScreenShown());
        assertEquals(List.of(PAUSE, PAUSE, RESUME), gameAsked());
        MobileAds.closeShownAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PAUSE, PAUSE, RESUME, RESUME), gameAsked());
        assertEquals(List.of("open-local", "open-local"), MobileAds.requestedAdUnits());
    }

    @Test
    public void loadingScreenClosesOnTimeoutAndALateLoadDoesNotShow() throws Exception {
        laterLaunch();
        // Nothing answers consent, so the loading screen must close on its own within 20 s, logged
        // as "timeout"; consent afterwards requests an ad that is not shown.
        await(() -> !loadingScreenShown(), 20000);
        assertEquals(1, count("gameAdLocation", "timeout"));
        answerConsent();
        assertEquals(List.of("open-local"), MobileAds.requestedAdUnits());
        assertEquals(List.of(PAUSE, RESUME), gameAsked());
        assertEquals(0, count("OpenAds Ad Impression", null));
    }

    @Test
    public void failedLoadClosesTheLoadingScreenAndRetriesAfter30s() throws Exception {
        laterLaunch();
        // With no fill the load fails at once: the loading screen closes and the game resumes. The
        // next request comes only after more than 29 s, with one onAppOpenAdFailedToLoad event.
        MobileAds.setNoFill("open-local", true);
        answerConsent();
        assertFalse(loadingScreenShown());
        assertEquals(List.of(PAUSE, RESUME), gameAsked());
        MobileAds.setNoFill("open-local", false);
        long failed = System.currentTimeMillis();
        await(() -> MobileAds.requestedAdUnits().size() == 2, 45000);
        assertTrue(System.currentTimeMillis() - failed > 29000);
        assertEquals(1, count("handleCachingCalled", "onAppOpenAdFailedToLoad"));
    }

    @Test
    public void remoteKeyIsUsedAndCachedForTheNextLaunch() throws Exception {
        // The second launch publishes no key yet requests "open-remote" too, so the key from the
        // earlier fetch is kept.
        FirebaseRemoteConfig.setConsoleValues(Map.of("appOpenAdMobKey", "open-remote"));
        game = null;
        launch();
        answerConsent();
        FirebaseRemoteConfig.setConsoleValues(Map.of());
        launch();
        answerConsent();
        await(() -> count("OpenAds Ad Impression", null) == 1, 5000);
        assertEquals(List.of("open-remote", "open-remote"), MobileAds.requestedAdUnits());
    }

    @Test
    public void disabledByRemoteFlagKeyOrNoAdsPurchaseShowsNoAd() throws Exception {
        // After this launch, the loop sees "disable" as the key, then an empty console, then a no
        // ads purchase; each shows no loading screen, asks to resume first and requests no ad
        // unit.
        FirebaseRemoteConfig.setConsoleValues(Map.of("appOpenAdMobKey", "open-remote", "disableAds", "true"));
        game = null;
        launch();
        answerConsent();
        FirebaseRemoteConfig.setConsoleValues(Map.of("appOpenAdMobKey", "disable"));
        for (String reason : new String[]{"disabled", "disabled", "no ads purchased"}) {
            ActivityController<ExampleGameActivity> created = Robolectric.buildActivity(ExampleGameActivity.class).create();
            if (reason.startsWith("no ads")) {
                // Set after create but before launch starts the activity, so the purchase is there
                // at launch.
                created.get().getServiceManager().getServiceMap().getService(BillingStandIn.class).setNoAdsItemPurchased(true);
            }
            launch(created);
            answerConsent();
            // The quotes match the reason as a whole JSON string value, not part of another.
            assertEquals(reason, 1, count("gameAdLocation", "\"" + reason + "\""));
            assertFalse(loadingScreenShown());
            assertEquals(RESUME, gameAsked().get(0));
            FirebaseRemoteConfig.setConsoleValues(Map.of());
        }
        assertTrue(MobileAds.requestedAdUnits().isEmpty());
    }
}
