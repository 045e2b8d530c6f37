/*
 * Robolectric tests of the TikTok banner adapter for AdMob custom events: requestBannerAd reads a
 * JSON server parameter holding appId, appName and placementId, configures TTAdSdk, loads and
 * renders an express ad, and reports to a CustomEventBannerListener that records each result in
 * admob. request() builds a fresh adapter for each call and drains the main looper, so each
 * outcome is recorded before the next request starts. One test follows a successful load through
 * render size, dislike and destroy; the other checks the error code reported for each kind of
 * failure.
 */
package com.privotec.ttplugins.admobcustomadapters.tiktokcustomadapter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("adapters")
public class TTPTikTokCustomAdapterBannersTest {
    /**
     * Server parameter with the app id, app name and placement id the adapter reads.
     */
    private static final String KEYS = "{\"appId\":\"5001\",\"appName\":\"Example game\",\"placementId\":\"9501\"}";
    private Activity game;
    private final List<String> admob = new ArrayList<>();
    private View rendered;
    private final CustomEventBannerListener listener = new CustomEventBannerListener() {
        // Keeps the rendered view so its layout size can be checked.
        public void onAdLoaded(View view) { rendered = view; admob.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { admob.add("failed " + errorCode); }
        public void onAdOpened() { admob.add("opened"); }
        public void onAdClicked() { admob.add("clicked"); }
        public void onAdClosed() { admob.add("closed"); }
    };

    @Before
    public void start() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    private TTPTikTokCustomAdapterBanners request(String keys, AdSize size) {
        TTPTikTokCustomAdapterBanners banner = new TTPTikTokCustomAdapterBanners();
        banner.requestBannerAd(game, listener, keys, size, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    @Test
    public void loadsRendersAndHandsAdmobTheView() {
        TTPTikTokCustomAdapterBanners banner = request(KEYS, AdSize.BANNER);
        assertEquals("5001", TTAdSdk.config().getAppId());
        assertEquals("Example game", TTAdSdk.config().getAppName());
        assertEquals(Arrays.asList("loaded"), admob);
        float density = game.getResources().getDisplayMetrics().density;
        // The 320x50 dp size is converted to pixels with the screen density and rounded.
        assertEquals(Math.round(320 * density), rendered.getLayoutParams().width);
        assertEquals(Math.round(50 * density), rendered.getLayoutParams().height);

        List<TTNativeExpressAd> ads = TTAdSdk.loadedAds();
        TTNativeExpressAd ad = ads.get(ads.size() - 1);
        // Picking a dislike reason closes the ad, which AdMob hears as closed.
        ad.pickDislike(0, "Not interested");
        assertEquals(Arrays.asList("loaded", "closed"), admob);
        // Destroying the adapter destroys the express ad it loaded.
        banner.onDestroy();
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void reportsFailuresWithTheirCodes() {
        // Zero width fails with the render-size error code.
        request(KEYS, new AdSize(0, 50));
        // An empty placement id fails with the no-placement error code.
        request("{\"appId\":\"5001\",\"appName\":\"Example game\",\"placementId\":\"\"}", AdSize.BANNER);
        // Ads served so far; the count must not grow while the remaining requests fail.
        int served = TTAdSdk.loadedAds().size();
        // No fill is reported with AdMob's own no-fill code.
        TTAdSdk.setNoFill(true);
        request(KEYS, AdSize.BANNER);
        TTAdSdk.setNoFill(false);
        // A parameter that is not JSON, and JSON without placementId, both fail with code 0.
        request("5001,Example game,9501", AdSize.BANNER);
        request("{\"appId\":\"5001\",\"appName\":\"Example game\"}", AdSize.BANNER);
        assertEquals(served, TTAdSdk.loadedAds().size());
        assertEquals(Arrays.asList("failed " + TTNativeExpressAd.ERROR_CODE_RENDER_SIZE,
                "failed " + TTAdNative.ERROR_CODE_NO_PLACEMENT, "failed " + AdRequest.ERROR_CODE_NO_FILL,
                "failed 0", "failed 0"), admob);
        // Five requests in this test, one SDK initialization.
        assertEquals(1, TTAdSdk.initCount());
    }
}
