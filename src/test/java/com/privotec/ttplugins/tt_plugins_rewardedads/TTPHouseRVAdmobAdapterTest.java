/*
 * Drives TTPHouseRVAdmobAdapter as an AdMob mediation rewarded adapter against the example game
 * under the "adapters" test game, recording each callback in order. initialize reports
 * initialized; loadRewardedAd hands the adapter itself to the load callback, which returns the
 * MediationRewardedAdCallback the adapter reports to. Each showAd puts up a new house ad view, and
 * closing it reports video complete, the reward and closed; clicked appears only when the ad body
 * is clicked. houseAd and closeButton come from the interstitial adapter test.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.privotec.ttplugins.tt_plugins_interstitials.TTPHouseInterstitialAdmobAdapterTest.closeButton;
import static com.privotec.ttplugins.tt_plugins_interstitials.TTPHouseInterstitialAdmobAdapterTest.houseAd;
import static org.junit.Assert.*;

@RunWith(GameRunner.class)
@Game("adapters")
public class TTPHouseRVAdmobAdapterTest {
    @Test
    public void showsANewHouseAdPerShowAndRewardsOnClose() {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        List<String> admob = new ArrayList<>();
        List<MediationRewardedAd> loaded = new ArrayList<>();
        TTPHouseRVAdmobAdapter adapter = new TTPHouseRVAdmobAdapter();

        adapter.initialize(game, () -> admob.add("initialized"), Collections.emptyList());
        // Loading answers synchronously: by the next assertion the callback has run once with the
        // adapter.
        adapter.loadRewardedAd(null, ad -> {
            loaded.add(ad);
            return new MediationRewardedAdCallback() {
                public void onAdOpened() { admob.add("opened"); }
                public void onVideoStart() { admob.add("video start"); }
                public void reportAdImpression() { admob.add("impression"); }
                public void reportAdClicked() { admob.add("clicked"); }
                public void onVideoComplete() { admob.add("video complete"); }
                public void onUserEarnedReward(RewardItem reward) { admob.add("reward " + reward.getType() + " " + reward.getAmount()); }
                public void onAdClosed() { admob.add("closed"); }
            };
        });
        assertEquals(Arrays.asList(adapter), loaded);
        assertEquals(Arrays.asList("initialized"), admob);

        // The same loaded ad is shown twice in this test.
        loaded.get(0).showAd(game);
        ViewGroup first = houseAd(game);
        first.performClick();
        closeButton(first).performClick();
        assertNull(houseAd(game));
        // Opened, video start and impression come on show; video complete, reward houseInter 0 and
        // closed come on close, in that order.
        assertEquals(Arrays.asList("initialized", "opened", "video start", "impression", "clicked",
                "video complete", "reward houseInter 0", "closed"), admob);

        admob.clear();
        loaded.get(0).showAd(game);
        ViewGroup second = houseAd(game);
        assertNotNull(second);
        // A second show builds a new view; with no click on it, clicked is missing from the second
        // list.
        assertNotSame(first, second);
        closeButton(second).performClick();
        assertEquals(Arrays.asList("opened", "video start", "impression",
                "video complete", "reward houseInter 0", "closed"), admob);
    }
}
