/*
 * Drives TTPHouseInterstitialAdmobAdapter directly against the example game under the "adapters"
 * test game, recording each CustomEventInterstitialListener callback in a list to check their
 * order. Requesting reports loaded without showing anything; showInterstitial puts the house ad
 * over the activity's content and reports opened; a click on the ad reports clicked, and its close
 * button reports closed and removes it. houseAd and closeButton are reused by
 * TTPHouseRVAdmobAdapterTest.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(GameRunner.class)
@Game("adapters")
public class TTPHouseInterstitialAdmobAdapterTest {
    /** The house ad over the test game's activity (which has no content of its own), or null. */
    public static ViewGroup houseAd(Activity activity) {
        // android.R.id.content is the activity's content frame; with the test game adding nothing
        // there, any child is taken as the ad, and the last child is the one on top.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    public static Button closeButton(ViewGroup ad) {
        for (int i = 0; i < ad.getChildCount(); i++) {
            // Searches direct children only, returning the first Button.
            if (ad.getChildAt(i) instanceof Button) return (Button) ad.getChildAt(i);
        }
        throw new AssertionError("no close button");
    }

    @Test
    public void showsTheHouseAdAndPassesItsEventsToAdmob() {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        List<String> admob = new ArrayList<>();
        TTPHouseInterstitialAdmobAdapter adapter = new TTPHouseInterstitialAdmobAdapter();

        adapter.requestInterstitialAd(game, new CustomEventInterstitialListener() {
            public void onAdLoaded() { admob.add("loaded"); }
            public void onAdOpened() { admob.add("opened"); }
            public void onAdClicked() { admob.add("clicked"); }
            public void onAdClosed() { admob.add("closed"); }
        }, null, null, null);
        // Loaded is reported during the request itself, before anything is on screen.
        assertEquals(Arrays.asList("loaded"), admob);
        assertNull(houseAd(game));

        adapter.showInterstitial();
        ViewGroup ad = houseAd(game);
        assertNotNull(ad);
        assertEquals(Arrays.asList("loaded", "opened"), admob);

        // A click on the ad body reports clicked but leaves the ad up; only the close button
        // removes it.
        ad.performClick();
        Button close = closeButton(ad);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), admob);
        assertNull(houseAd(game));
    }
}
