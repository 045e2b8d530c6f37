/*
 * Robolectric tests of the ads manager service, run by GameRunner under the game named ads, with
 * ad traffic steered and logged through the static MobileAds, IronSource and MBridge hooks (no
 * fill, paid values, adapter names, request logs, lifecycle logs). Each test builds the example
 * game activity, takes the manager from its service map, and records listener events as short
 * strings in heard, with wall-clock times in heardAt. Ad callbacks are posted to the paused main
 * looper and run only when idle() drains it, so an assert placed before idle() checks that nothing
 * arrives during the call itself. The tests cover banner sizing and paid events, app-open loading,
 * interstitial caching, waterfall back-off, and keyword persistence across sessions.
 */
package com.privotec.adsmanager;

import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("ads")
public class TTPAdsManagerImplTest {
    /**
     * Kept as a controller, not just the activity, so the session test can pause, stop, restart
     * and resume the game.
     */
    private ActivityController<ExampleGameActivity> game;
    /**
     * Held as the implementation type because the keyword setters used in the last test are not on
     * TTPAdsManager.
     */
    private TTPAdsManagerImpl ads;
    /**
     * heard and heardAt grow together, so heardAt at index i is the time heard at index i was
     * recorded; the waterfall test subtracts two of them to check the back-off.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Long> heardAt = new ArrayList<>();

    @Before
    public void start() {
        // MobileAds keeps its settings and logs in static state, so it is reset before the game
        // starts to keep no-fill flags, paid values and request logs from leaking between tests.
        MobileAds.reset();
        // setup() drives the activity through create, start and resume, so the game's services
        // exist when the next line looks them up.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ads = (TTPAdsManagerImpl) game.get().getServiceManager().getServiceMap().getService(TTPAdsManager.class);
    }

    private void hear(String event) {
        heard.add(event);
        heardAt.add(System.currentTimeMillis());
    }

    /**
     * Runs every task queued on the main looper; load and show results are delivered there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared by both interstitial tests: a load is heard as "loaded <key> <isLast>" and a failure
     * as "<error> <key> <isLast>", for example "No fill w1 false".
     */
    private final TTPInterstitialAdListener interstitialListener = new TTPInterstitialAdListener() {
        public void onLoaded(TTPAd ad, String error, String key, boolean isLast) { hear("loaded " + key + " " + isLast); }
        public void onFailedToLoad(TTPAd ad, String error, String key, boolean isLast) { hear(error + " " + key + " " + isLast); }
    };

    @Test
    public void bannerLoadsReportsTakesSizesAndForwardsPaidEventAsILRD() throws Exception {
        // Collects the revenue records the banner listener receives, checked after the paid load.
        List<TTPILRDData> ilrd = new ArrayList<>();
        TTPBannerAd banner = ads.getBannerAd();
        banner.setListener(new TTPBannerAdListener() {
            public void onLoaded(TTPAd ad, String error) { hear("loaded " + ad.getAdNetwork()); }
            public void onFailedToLoad(TTPAd ad, String error) { hear("failed " + error); }
            public void onShown(TTPAd ad) { }
            public void onClick(TTPAd ad) { }
            public void onClosed(TTPAd ad) { }
            public void onILRDDataReceived(TTPAd ad, TTPILRDData data) { ilrd.add(data); }
        });
        FrameLayout host = new FrameLayout(game.get());
        host.addView(banner.getAdView());
        // A non-adaptive LEADERBOARD gives the fixed 728x90 size asserted next.
        banner.setAdSize(new TTPAdSize(TTPAdSize.TTPAdSizeType.LEADERBOARD, false));
        banner.setAdUnitId("old");
        assertEquals("728x90", ((AdView) banner.getAdView()).getAdSize().toString());
        // Adaptive: the screen's width (320 dp here) whatever the type. A second size or ad unit id
        // goes on a fresh view in the host's layout, keeping the other.
        banner.setAdSize(new TTPAdSize(TTPAdSize.TTPAdSizeType.LEADERBOARD, true));
        assertEquals("320x50", ((AdView) banner.getAdView()).getAdSize().toString());
        assertEquals("old", ((AdView) banner.getAdView()).getAdUnitId());
        // The adaptive size reported in dp matches the view's own 320x50.
        assertEquals(Pair.create(320, 50), banner.getAdaptiveBannerSize());

        // No fill on ad unit banner makes the first load below fail.
        MobileAds.setNoFill("banner", true);
        banner.setAdUnitId("banner");
        AdView view = (AdView) banner.getAdView();
        assertEquals("320x50", view.getAdSize().toString());
        // A single child shows the old view was replaced in the host, not joined by the new one.
        assertEquals(1, host.getChildCount());
        assertSame(view, host.getChildAt(0));
        banner.loadAd("banner");
        // Still empty: the failure is delivered through the main looper, not during loadAd.
        assertTrue(heard.isEmpty());
        idle();
        // The SDK's error text is passed through, so the listener hears "failed No fill".
        assertEquals(List.of("failed No fill"), heard);
        assertFalse(banner.isLoaded());

        MobileAds.setNoFill("banner", false);
        // With the Mintegral adapter named in the response, the reported network becomes
        // admob-mintegral.
        MobileAds.setAdapter("banner", "com.google.ads.mediation.mintegral.MintegralMediationAdapter");
        // 1,250,000 micros in EUR with precision 3; divided by 1,000,000 it gives the 1.25 revenue
        // asserted below.
        MobileAds.setPaidValue("banner", 1_250_000, "EUR", 3);
        banner.loadAd("banner");
        idle();
        // heard keeps the earlier failure, so it stays first.
        assertEquals(List.of("failed No fill", "loaded admob-mintegral"), heard);
        assertTrue(banner.isLoaded());
        // One paid event gives exactly one revenue record.
        assertEquals(1, ilrd.size());
        assertEquals(1.25, ilrd.get(0).getRevenue(), 1e-9);
        assertEquals("EUR", ilrd.get(0).getCurrency());
        assertEquals(3, ilrd.get(0).getPrecision());
        // The creative identifier is the id of the response that filled the view captured earlier.
        assertEquals(view.getResponseInfo().getResponseId(), ilrd.get(0).getCreativeIdentifier());
        // The paid event also reaches the MBridge SDK as a revenue report; the newest one carries
        // the ad unit id and 1.25.
        List<JSONObject> postbacks = MBridgeSDKFactory.getMBridgeSDK().getRevenueReports();
        JSONObject postback = postbacks.get(postbacks.size() - 1);
        assertEquals("banner", postback.getString("adUnitId"));
        assertEquals(1.25, postback.getDouble("revenue"), 1e-9);
    }

    @Test
    public void appOpenAdLoadsForAnActivityShowsAndReports() {
        TTPAppOpenAd appOpen = ads.getAppOpenAd();
        appOpen.setAdListener(new TTPAppOpenAdListener() {
            public void onLoaded(TTPAd ad, String error) { hear("loaded " + ad.getAdNetwork()); }
            public void onFailedToLoad(TTPAd ad, String error) { hear("failed " + error); }
            public void onShown(TTPAd ad) { hear("shown"); }
            public void onShowFailed(String error) { hear("show failed"); }
            public void onClick(TTPAd ad) { hear("click"); }
            public void onClosed(TTPAd ad) { hear("closed"); }
            public void onILRDDataReceived(TTPAd ad, TTPILRDData data) { hear("ilrd " + data.getRevenue()); }
            public void onAdRevenuePaid(TTPAd ad, TTPILRDData data) { hear("paid " + data.getRevenue()); }
        });
        // Loading without an activity throws IllegalStateException, so the activity overload is
        // used from here on.
        assertThrows(IllegalStateException.class, () -> appOpen.loadAd("open"));

        // 500,000 micros becomes 0.5 in both revenue callbacks.
        MobileAds.setPaidValue("open", 500_000, "USD", 1);
        appOpen.loadAd(game.get(), "open");
        idle();
        assertTrue(appOpen.isLoaded());
        appOpen.show(game.get());
        idle();
        // Order: load, show, then the ILRD callback before the paid one, both carrying 0.5.
        assertEquals(List.of("loaded admob", "shown", "ilrd 0.5", "paid 0.5"), heard);
        // The close is heard without idle(), as the fifth event.
        MobileAds.closeShownAd();
        assertEquals("closed", heard.get(4));
        // A shown ad is used up: after its close, isLoaded is false until the next load.
        assertFalse(appOpen.isLoaded());
    }

    @Test
    public void interstitialManagerCachesTwoShowsTheHeadAndRefillsOnDismiss() {
        TTPInterstitialManager manager = ads.createInterstitialManager(interstitialListener);
        manager.setKey("inter");
        // Three startCaching calls, each followed by a drain, yet only two requests are made, so
        // the manager holds at most two ads here.
        for (int i = 0; i < 3; i++) {
            manager.startCaching();
            idle();
        }
        assertEquals(List.of("inter", "inter"), MobileAds.requestedAdUnits());
        // isLast is true for a single key, which has no other ad unit after it.
        assertEquals(List.of("loaded inter true", "loaded inter true"), heard);

        // Captured before the first show to compare with the ad reported after the close.
        TTPAd first = manager.getShownInterstitial();
        manager.show();
        idle();
        MobileAds.closeShownAd();
        idle();
        // The second ad was waiting, so nothing new is asked for.
        assertEquals(2, MobileAds.requestedAdUnits().size());
        // After the first close, the manager reports the other cached ad.
        TTPAd second = manager.getShownInterstitial();
        assertNotSame(first, second);
        assertTrue(manager.isLoaded());

        manager.show();
        idle();
        MobileAds.closeShownAd();
        idle();
        // The cache was down to one ad, so this close triggers a third request to refill it.
        assertEquals(3, MobileAds.requestedAdUnits().size());
        assertNotSame(second, manager.getShownInterstitial());
        assertTrue(manager.isLoaded());
    }

    @Test
    public void interstitialWaterfallPassesNoFillKeysAndRetriesAfterBackOff() throws Exception {
        TTPInterstitialManager manager = ads.createInterstitialManager(interstitialListener);
        // Two ad units tried in order, both set to no fill.
        manager.setWaterfall(List.of("w1", "w2"));
        MobileAds.setNoFill("w1", true);
        MobileAds.setNoFill("w2", true);
        manager.startCaching();
        idle();
        // Each failure names its key; isLast is true only for w2, the end of the walk.
        assertEquals(List.of("No fill w1 false", "No fill w2 true"), heard);
        assertFalse(manager.isLoaded());

        MobileAds.setNoFill("w2", false);
        // The retry waits on a real timer: 2 s after the first failed walk.
        long deadline = System.currentTimeMillis() + 10_000;
        // Sleeping and draining in turns: the retry fires on wall-clock time, and its callbacks
        // still need the looper drained; the loop gives up after 10 s.
        while (heard.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // The retry walks from w1 again, which still fails, then w2 fills and ends the walk.
        assertEquals(List.of("No fill w1 false", "No fill w2 true", "No fill w1 false", "loaded w2 true"), heard);
        // At least 2000 ms lies between the last failure of the first walk and the first failure
        // of the retry.
        assertTrue(heardAt.get(2) - heardAt.get(1) >= 2000);
        assertTrue(manager.isLoaded());
    }

    @Test
    public void keywordsGoIntoRequestsUntilANewSessionAndIronSourceHearsResumeAndPause() {
        // A key-value keyword and a cpm value; requests carry them as "level:7" and "cpm:1.5".
        ads.setKeywordForRequest("level", "7");
        ads.setCpmKeywordForRequest(1.5f);
        TTPBannerAd banner = ads.getBannerAd();
        banner.setAdUnitId("banner");
        banner.loadAd(null);
        idle();
        assertEquals(Set.of("level:7", "cpm:1.5"), MobileAds.lastRequest().getKeywords());

        // A minute in the background keeps the same session, so both keywords are still sent.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        game.restart().resume();
        banner.loadAd(null);
        idle();
        assertEquals(Set.of("level:7", "cpm:1.5"), MobileAds.lastRequest().getKeywords());

        game.pause().stop();
        // An hour in the background starts a new session, and the next request has no keywords.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        game.restart().resume();
        banner.loadAd(null);
        idle();
        assertEquals(Set.of(), MobileAds.lastRequest().getKeywords());

        // IronSource logs each lifecycle call as "<method> <activity>"; filtering on this suffix
        // and cutting it off leaves the method names for this activity.
        String activity = " " + game.get();
        // The first resume, then a pause and a resume for each of the two trips to the background.
        assertEquals(List.of("onResume", "onPause", "onResume", "onPause", "onResume"),
                IronSource.getLifecycle().stream().filter(call -> call.endsWith(activity))
                        .map(call -> call.substring(0, call.length() - activity.length())).collect(Collectors.toList()));
    }
}
