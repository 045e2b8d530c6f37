/*
 * Reuses TTPOpenAdsImplTest's static helpers under the "openadsunity" test game and checks the
 * messages TTPUnityMessengerStandIn collects. A first launch only sends OnOpenAdsClosed with an
 * empty payload; a later launch sends the loading screen's show and close, the ad's shown and its
 * close with the paid value as JSON.
 */
package com.privotec.ttplugins.tt_plugins_openads;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privotec.ttplugins.standins.TTPUnityMessengerStandIn;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

import static com.privotec.ttplugins.tt_plugins_openads.TTPOpenAdsImplTest.*;
import static org.junit.Assert.*;

@RunWith(GameRunner.class)
@Game("openadsunity")
public class TTPOpenAdsUnityTest {
    @Test
    public void unityHearsTheLoadingScreenAndTheAd() throws Exception {
        // Done by hand because the @Before of TTPOpenAdsImplTest does not run for this class.
        MobileAds.reset();
        FirebaseRemoteConfig.setConsoleValues(Map.of());
        game = null;
        launch();
        assertEquals(List.of("OnOpenAdsClosed:"), services.getService(TTPUnityMessengerStandIn.class).getMessages());
        launch();
        // Trace: the paid value 1_500_000 arrives as revenue 1.5, that is divided by one million,
        // with currency USD.
        MobileAds.setPaidValue("open-local", 1_500_000, "USD", 1);
        answerConsent();
        await(() -> count("OpenAds Ad Impression", null) == 1, 5000);
        MobileAds.closeShownAd();
        List<String> heard = services.getService(TTPUnityMessengerStandIn.class).getMessages();
        assertEquals(List.of("OnOpenAdsShowLoadingScreen:", "OnOpenAdsCloseLoadingScreen:true", "OnOpenAdsShown:"), heard.subList(0, 3));
        // The message itself is the assertion text, so a failure shows what was sent.
        assertTrue(heard.get(3), heard.get(3).startsWith("OnOpenAdsClosed:{"));
        JSONObject closed = new JSONObject(heard.get(3).substring("OnOpenAdsClosed:".length()));
        assertEquals(1.5, closed.getDouble("revenue"), 1e-9);
        assertEquals("USD", closed.getString("currency"));
        assertFalse(loadingScreenShown());
    }
}
