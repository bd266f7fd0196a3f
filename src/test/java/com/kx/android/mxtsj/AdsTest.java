/*
 * Robolectric tests that drive ads the way the game page does. Calls go through the
 * JavaAndJSBridge registered on the WebView as MessengerSender. Answers are read back from the
 * sdk_nativeCallback and adClose scripts loaded into the page. Each test launches a fresh GameRun
 * and waits for the server's ad list before starting.
 */
package com.kx.android.mxtsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import basic.common.js.JavaAndJSBridge;
import basic.common.statics.AdConstant;
import basic.common.statics.AdDetail;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;

import com.facebook.ads.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/**
 * Jobs 8 to 10: rewarded video, interstitial and banner, through the bridge, with the server's ad list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * OK answers a successful load; CLOSED, code 200 with empty msg, answers a shown ad that was
     * closed or a hidden banner.
     */
    private static final String OK = "{\"code\":200,\"msg\":\"true\"}";
    private static final String CLOSED = "{\"code\":200,\"msg\":\"\"}";

    private GameRun run;
    private JavaAndJSBridge game;
    private final LXApplication app = LXApplication.getInstance();

    @Before
    public void startWithAdList() throws Exception {
        run = GameRun.launch();
        game = (JavaAndJSBridge) shadowOf(run.webView).getJavascriptInterface("MessengerSender");
        GameRun.waitFor(() -> app.getRewardADConfigNum() != 0);
    }

    @After
    public void viewersWatchToTheEnd() {
        // Resets the ad class's static flag so that viewers in the next test watch to the end
        // again.
        RewardedVideoAd.closedBeforeEnd = false;
    }

    /**
     * Counts how many times exactly this URL was loaded into the WebView.
     */
    private int count(String url) {
        int n = 0;
        for (String loaded : run.loaded()) {
            n += loaded.equals(url) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rewardedVideoLoadsUntilTheCacheIsFullAndRewardsAFullView() throws Exception {
        game.loadAsync("load", "reward-1", "rewardVideo");
        // Loading answers more than once as ads load; the third answer is awaited before the cache
        // is checked.
        assertEquals(OK, run.callback("load", 1));
        // fb_reward_1 then admob_reward_1 load; two fill the cache (rewardNum 2)
        assertEquals(OK, run.callback("load", 3));
        assertTrue(app.getRewardADCasheStatus());

        int before = GameServer.impressions("fb_reward_1");
        game.showAsync("show", "reward-1");
        // A fully watched reward video answers CLOSED, sends adClose once, and reports one
        // impression for the ad shown.
        assertEquals(CLOSED, run.callback("show", 1));
        assertEquals(1, count("javascript:adClose('rewardVideo')"));
        GameRun.waitFor(() -> GameServer.impressions("fb_reward_1") == before + 1);
        assertEquals(before + 1, GameServer.impressions("fb_reward_1"));

        // the loop refills the cache with fb_reward_2; AdMob's ad is shown next
        GameRun.waitFor(() -> run.callbacks("load").size() == 4);
        game.showAsync("show", "reward-1");
        assertEquals(CLOSED, run.callback("show", 2));

        // Closing early answers code 100 instead; each of the three shows sends adClose.
        RewardedVideoAd.closedBeforeEnd = true;
        game.showAsync("show", "reward-1");
        assertEquals("{\"code\":100,\"msg\":\"\"}", run.callback("show", 3));
        assertEquals(3, count("javascript:adClose('rewardVideo')"));
    }

    @Test
    public void rewardedVideoNotLoadedAtShowAnswers300() throws Exception {
        // fb_reward_2 is marked loaded only in LXApplication, so the show answers 300, still sends
        // adClose, and leaves no ad to show.
        app.updateRewardADStatus("fb_reward_2", AdConstant.AdLoadSuccess);
        game.loadAsync("load", "reward-1", "rewardVideo");
        assertEquals(OK, run.callback("load", 1));
        game.showAsync("show", "reward-1");
        assertEquals("{\"code\":300,\"msg\":\"\"}", run.callback("show", 1));
        assertEquals(1, count("javascript:adClose('rewardVideo')"));
        assertNull(app.getToShowRewardAd());
    }

    @Test
    public void interstitialsOfBothSourcesAnswer200OnClose() throws Exception {
        game.loadAsync("load", "inter-1", "interstitial");
        // Two load answers come before the interstitial cache counts as full.
        assertEquals(OK, run.callback("load", 2));
        assertTrue(app.getInterstitialADCasheStatus());
        int fbBefore = GameServer.impressions("fb_interstitial_1");
        game.showAsync("show", "inter-1");
        assertEquals(CLOSED, run.callback("show", 1));
        GameRun.waitFor(() -> GameServer.impressions("fb_interstitial_1") > fbBefore);
        assertEquals(fbBefore + 1, GameServer.impressions("fb_interstitial_1"));

        // A single ad with source 1 and a keep count of 1 checks the other source's interstitial
        // flow.
        app.setInterstitialADList(new ArrayList<>(List.of(new AdDetail(1, "admob_interstitial_9", 0))), 1);
        game.loadAsync("load", "inter-1", "interstitial");
        assertEquals(OK, run.callback("load", 4));
        game.showAsync("show", "inter-1");
        assertEquals(CLOSED, run.callback("show", 2));
        assertEquals(2, count("javascript:adClose('interstitial')"));
        GameRun.waitFor(() -> GameServer.impressions("admob_interstitial_9") == 1);
        assertEquals(1, GameServer.impressions("admob_interstitial_9"));
    }

    @Test
    public void bannerSitsWhereTheGameAskedUntilHidden() throws Exception {
        // The banner is asked for at x 12 and y 340, which are checked below as its container's
        // left and top margins.
        game.getBannerAdAsync("banner", 12, 340, 320, 50);
        game.loadAsync("load", "banner-1", "banner");
        game.showAsync("show", "banner-1");
        // Running the main looper lets the work posted by the bridge place the banner before the
        // view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = run.activity.findViewById(R.id.banner_container);
        assertEquals(OK, run.callback("load", 1));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(12, at.leftMargin);
        assertEquals(340, at.topMargin);

        // Hiding removes the banner view, hides its container and answers CLOSED.
        game.hideBannerAsync("hide", "");
        assertEquals(CLOSED, run.callback("hide", 1));
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aNewGamePageGetsTheAdsItLoadsAfterTheOldOneCloses() throws Exception {
        // The first page is destroyed before a second launch, to check that load answers reach the
        // new page.
        run.controller.pause().stop().destroy();
        run = GameRun.launch();
        game = (JavaAndJSBridge) shadowOf(run.webView).getJavascriptInterface("MessengerSender");
        game.loadAsync("load", "reward-1", "rewardVideo");
        assertEquals(OK, run.callback("load", 3));
        assertTrue(app.getRewardADCasheStatus());
    }

    @Test
    public void aDestroyedManagerLoadsTheSameAdAnew() throws Exception {
        List<String> loads = new ArrayList<>();
        AdManager ads = AdManager.getInstance(run.activity);
        ads.loadAd("rewardVideo", 2, "fb_reward_1", (status, msg) -> loads.add("destroyed " + msg));
        // The load started before destroyAdManager never answers; only the later load of the same
        // ad reports success.
        ads.destroyAdManager();
        ads.loadAd("rewardVideo", 2, "fb_reward_1", (status, msg) -> loads.add(status + " " + msg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdConstant.AdLoadSuccess + " AdLoaded"), loads);
    }

    @Test
    public void aSecondAdMobRewardRequestWaitsForTheFirst() throws Exception {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        AdManager ads = AdManager.getInstance(run.activity);
        ads.loadAd("rewardVideo", 1, "admob_reward_1", (status, msg) -> first.add(status + " " + msg));
        ads.loadAd("rewardVideo", 1, "admob_reward_2", (status, msg) -> second.add(status + " " + msg));
        // A second AdMob reward load while the first is still in flight is answered at once with
        // AdLoadError and Requestting.
        assertEquals(List.of(AdConstant.AdLoadError + " Requestting"), second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdConstant.AdLoadSuccess + " AdLoaded"), first);

        // With the first request finished and the keep count raised to 5, the same request for
        // admob_reward_2 now loads.
        app.setRewardADList(app.getRewardADList(), 5);
        ads.loadAd("rewardVideo", 1, "admob_reward_2", (status, msg) -> second.add(status + " " + msg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdConstant.AdLoadSuccess + " AdLoaded", second.get(1));
    }
}
