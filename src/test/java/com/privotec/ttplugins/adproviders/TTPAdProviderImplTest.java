/*
 * Robolectric tests of the ad provider service under the game named adproviders: mediation start
 * waiting on a consent answer, consent forwarded to each network SDK, app-open loading, showing
 * and its analytics, AppsFlyer and revenue-tracker reports, and the AdMob banner wrapper. Consent
 * is given through PrivacySettingsStandIn.answer, and results are read back from AnalyticsStandIn,
 * AppsFlyerStandIn, RevenueTrackerStandIn and the network SDK classes' static getters.
 * events(name) filters the recorded analytics events to one name and returns their params in
 * order, so index 0 is the first such event. appOpen() fetches the app-open provider and gives it
 * a listener that records each callback as a short string in heard.
 */
package com.privotec.ttplugins.adproviders;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.*;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.privotec.adsmanager.TTPAdsManagerImpl;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.adproviders.banners.AdmobBannerAdViewWrapper;
import com.privotec.ttplugins.standins.*;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.enums.ConsentType;
import com.privotec.ttplugins.ttpcore.enums.TTPMediationType;
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.*;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("adproviders")
public class TTPAdProviderImplTest {
    private ExampleGameActivity activity;
    private TTPServiceManager.ServiceMap services;
    private TTPAdProvider provider;
    /**
     * Gives the consent answers; the provider's consent handling runs from them.
     */
    private PrivacySettingsStandIn privacy;
    /**
     * Records each analytics event with its name, params and targets, plus the logged revenue.
     */
    private AnalyticsStandIn analytics;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        // MobileAds keeps static state, so it is reset before each activity is built.
        MobileAds.reset();
        activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        services = activity.getServiceManager().getServiceMap();
        provider = services.getService(TTPAdProvider.class);
        privacy = services.getService(PrivacySettingsStandIn.class);
        analytics = services.getService(AnalyticsStandIn.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<JSONObject> events(String name) {
        return analytics.getEvents().stream().filter(e -> e.name.equals(name)).map(e -> e.params).collect(Collectors.toList());
    }

    private TTPAppOpenProvider appOpen() {
        TTPAppOpenProvider appOpen = provider.getAppOpenProvider();
        appOpen.setListener(new TTPAppOpenListener() {
            public void onLoaded() { heard.add("loaded"); }
            public void onAdLoaded(String network) { heard.add("adLoaded " + network); }
            public void onAdFailedToLoad(String network, String error) { heard.add("failed " + error); }
            public void onAdShown(String network) { heard.add("shown " + network); }
            public void onAdFailedToShow(String error) { heard.add("showFailed " + error); }
            public void onAdClosed(String network) { heard.add("closed"); }
            public void onAdClicked(String network) { heard.add("clicked"); }
            public void onILRD(JSONObject params) { heard.add("ilrd " + params.optDouble("revenue")); }
        });
        return appOpen;
    }

    @Test
    public void mediationWaitsForConsentThenStartsOnce() {
        // The listener is only heard once mediation has started.
        provider.register(() -> heard.add("mediation"));
        idle();
        // No consent answer yet, so mediation has not started even after draining the looper.
        assertFalse(provider.isMediationInitiated());

        // Answered twice before the first start completes: mediation is started twice, listeners told once.
        privacy.answer(ConsentType.PERSONALIZED, false);
        privacy.answer(ConsentType.PERSONALIZED, false);
        idle();
        assertTrue(provider.isMediationInitiated());
        // A later answer after mediation is up neither restarts it nor calls the listener again.
        privacy.answer(ConsentType.NON_PERSONALIZED, false);
        idle();
        assertEquals(List.of("mediation"), heard);
        // The game's configuration supplies this test device id to the request configuration.
        assertEquals(List.of("TEST-DEVICE-1"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertEquals("5.6.0", ((TTPAdProviderImpl) provider).getServiceVersion());
    }

    @Test
    public void gdprAndCcpaAnswersTakeTheirOwnPathAndARepeatIsNotForwarded() throws Exception {
        privacy.answer(ConsentType.PERSONALIZED, false);
        // A GDPR answer is forwarded to seven networks in this order, one forwardConsentMode event
        // each.
        assertEquals(List.of("applovin", "ironsource", "vungle", "mintegral", "inmobi", "unityads", "admob"),
                events("forwardConsentMode").stream().map(e -> e.optString("adNetwork")).collect(Collectors.toList()));
        // Personalized consent takes each SDK's own form: true for IronSource and AppLovin, "1"
        // for InMobi's gdpr key, status 1 for Mintegral.
        assertTrue(IronSource.getConsent());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity.getApplicationContext()));
        assertEquals("1", InMobiConsent.getConsent().getString("gdpr"));
        assertEquals(1, (int) MBridgeSDKFactory.getMBridgeSDK().getConsentStatus());
        // The same answer again sends no new forward events; the count stays seven.
        privacy.answer(ConsentType.PERSONALIZED, false);
        assertEquals(7, events("forwardConsentMode").size());

        // With the second argument true, the answer takes the do-not-sell path: no new forward
        // events, and IronSource's earlier consent stays true.
        privacy.answer(ConsentType.NON_PERSONALIZED, true);
        assertEquals(7, events("forwardConsentMode").size());
        assertTrue(IronSource.getConsent());
        // Non-personalized maps to opt-out: do_not_sell YES for IronSource, do-not-sell for
        // AppLovin, opted out for Vungle, do-not-track for Mintegral, privacy.consent false for
        // Unity.
        assertEquals("YES", IronSource.getMetaData("do_not_sell"));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity.getApplicationContext()));
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getCCPAStatus());
        assertTrue(MBridgeSDKFactory.getMBridgeSDK().getDoNotTrackStatus());
        assertEquals(false, MetaData.getCommitted("privacy.consent"));
    }

    @Test
    public void underAgeAnswerInAChildDirectedGameIsForwardedAsUnderAge() {
        // Resets Vungle's consent before the answer, so the version asserted below comes from this
        // answer.
        VungleConsent.updateConsentStatus(null, null);
        // The third argument marks the user as under age.
        privacy.answer(ConsentType.PERSONALIZED, false, true);
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity.getApplicationContext()));
        assertEquals("2", VungleConsent.getConsentMessageVersion());
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        // AdMob's request configuration gets both the child-directed and the under-age tag.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, configuration.getTagForUnderAgeOfConsent());
        // All seven forward events carry isUnderAge true.
        assertEquals(7, events("forwardConsentMode").stream().filter(e -> e.optBoolean("isUnderAge")).count());
    }

    @Test
    public void appOpenLoadsReportRequestReadyAndLoadedInfo() throws Exception {
        privacy.answer(ConsentType.PERSONALIZED, false);
        ((TTPAdsManagerImpl) services.getService(TTPAdsManager.class)).setKeywordForRequest("level", "7");
        // A request keyword set before the load is copied into the adRequest event as its own
        // field.
        TTPAppOpenProvider appOpen = appOpen();
        // Only ad unit none is set to no fill, so the first load succeeds and the second fails.
        MobileAds.setNoFill("none", true);
        appOpen.loadAd("open", true, true);
        idle();
        assertTrue(appOpen.loaded());
        appOpen.loadAd("none", true, true);
        idle();
        // A success is heard as adLoaded with the network, then loaded; a failure only as the
        // error.
        assertEquals(List.of("adLoaded admob", "loaded", "failed No fill"), heard);

        JSONObject request = events("adRequest").get(0);
        assertEquals("APP_OPEN", request.getString("adType"));
        // First session, so sessionNumber is 1.
        assertEquals(1, request.getInt("sessionNumber"));
        assertEquals("7", request.getString("level"));
        assertEquals("open", request.getString("adUnitId"));
        List<JSONObject> ready = events("adIsReady");
        // A ready event holds provider, type, flag and ad unit, in that key order.
        assertEquals("{\"adProvider\":\"admob\",\"adType\":\"APP_OPEN\",\"isReady\":true,\"adUnitId\":\"open\"}", ready.get(0).toString());
        // A failed load logs isReady false, with the SDK's error as cacheErrorMessage.
        assertFalse(ready.get(1).getBoolean("isReady"));
        assertEquals("No fill", ready.get(1).getString("cacheErrorMessage"));
        // No adapter answered the failed load, so its adapters list is empty.
        assertEquals("{\"adType\":\"APP_OPEN\",\"adapters\":[],\"adUnitId\":\"none\"}", events("adLoadedInfo").get(1).toString());

        ((TTPAdProviderInternal) provider).sendAdReadyEvent(true, "admob", TTPAdType.APP_OPEN,
                services.getService(TTPAdsManager.class).getAppOpenAd(), Double.NaN, null, null);
        // The ready event sent by hand above with NaN revenue has no revenue key.
        assertFalse(events("adIsReady").get(2).has("revenue"));
    }

    @Test
    public void paidAppOpenImpressionReachesAppsFlyerAnalyticsAndRevenueTracker() throws Exception {
        privacy.answer(ConsentType.PERSONALIZED, false);
        TTPAppOpenProvider appOpen = appOpen();
        // 2,500,000 micros is 2.5 in currency units in every report below.
        MobileAds.setPaidValue("open", 2_500_000, "USD", 1);
        appOpen.loadAd("open", false, true);
        idle();
        appOpen.show();
        idle();
        // Showing adds shown with the network, then the ILRD callback with 2.5.
        assertEquals(List.of("adLoaded admob", "loaded", "shown admob", "ilrd 2.5"), heard);

        // AppsFlyer gets the ad view with mediation type ADMOB, format name appopen and the
        // revenue data.
        AppsFlyerStandIn.AdView view = services.getService(AppsFlyerStandIn.class).getAdViews().get(0);
        assertEquals(TTPMediationType.ADMOB, view.mediationType);
        assertEquals("appopen", view.adType);
        assertEquals(2.5, view.ilrdData.getRevenue(), 1e-9);
        // The same 2.5 reaches the analytics revenue and the revenue tracker under APP_OPEN.
        assertEquals(2.5, analytics.getRevenue(), 1e-9);
        assertEquals(2.5, services.getService(RevenueTrackerStandIn.class).getRevenue(TTPAdType.APP_OPEN), 1e-9);
        List<AnalyticsStandIn.Event> shows = analytics.getEvents().stream().filter(e -> e.name.equals("adShow")).collect(Collectors.toList());
        // Two adShow events with different targets, 4 then 2; the first carries the publisher
        // revenue, the second the ad unit id.
        assertEquals(List.of(4L, 2L), shows.stream().map(e -> e.targets).collect(Collectors.toList()));
        assertEquals(2.5, shows.get(0).params.getDouble("ilrd_publisher_revenue"), 1e-9);
        assertEquals("open", shows.get(1).params.getString("adUnitId"));
        assertEquals("appopen", events("custom_ad_impression").get(0).getString("ad_format"));
        // The Firebase impression event carries the revenue as value.
        assertEquals(2.5, appOpen.createFirebaseAdImpressionEvent().getDouble("value"), 1e-9);
    }

    @Test
    public void failedShowWithoutMessageSendsUnknownError() throws Exception {
        TTPAppOpenProvider appOpen = appOpen();
        // No idle(), so no load callback is heard; the show failure is then injected by casting
        // the provider to its listener.
        appOpen.loadAd("open", false, true);
        ((TTPAppOpenAdListener) appOpen).onShowFailed(null);
        JSONObject failed = events("adShowFailed").get(0);
        // A null message is reported as "unknown error", while the listener still gets null.
        assertEquals("unknown error", failed.getString("error"));
        assertEquals("APP_OPEN", failed.getString("adType"));
        // The failure event names the key from the last loadAd.
        assertEquals("open", failed.getString("adUnitId"));
        assertEquals(List.of("showFailed null"), heard);
    }

    @Test
    public void bannerWrapperLoadsIntoATransparentAdViewAndReports() {
        // Uses the AdMob banner wrapper directly, outside the provider.
        AdmobBannerAdViewWrapper banner = new AdmobBannerAdViewWrapper(activity);
        banner.setAdUnitId("banner");
        banner.setAdSize(AdSize.BANNER);
        banner.setAdListener(new AdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
        });
        banner.setPaidEventListener(value -> heard.add("paid " + value.getValueMicros()));
        // 700 micros, passed to the paid listener unchanged.
        MobileAds.setPaidValue("banner", 700, "USD", 2);
        // No adapter class name before a response.
        assertNull(banner.getMediationAdapterClassName());
        banner.loadAd(new AdRequest.Builder().build());
        idle();
        // The load is heard before the paid event.
        assertEquals(List.of("loaded", "paid 700"), heard);
        // After the load, the adapter is AdMob's own.
        assertEquals(AdMobAdapter.class.getName(), banner.getMediationAdapterClassName());
        // The ad view's background is transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) banner.getAdView().getBackground()).getColor());
        // The only request went to the wrapper's ad unit.
        assertEquals("banner", MobileAds.requestedAdUnits().get(0));
    }
}
