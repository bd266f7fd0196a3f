/*
 * Checks how the game page starts, what it lets load, and how it reacts to the game, the system
 * and its own lifecycle. Each test launches a fresh page through GameRun, then drives the web
 * view's clients, the JavaScript bridge or the main looper by hand and asserts on views, started
 * intents, dialogs, preferences and logs. Wherever the page posts work, the main looper is
 * advanced explicitly with idle or idleFor, so timers, dialogs and broadcasts take effect before
 * the asserts run.
 */
package com.kx.android.mxtsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import basic.common.config.Constants;
import basic.common.js.JavaAndJSBridge;
import basic.common.util.FSUtil;
import basic.common.widget.dialog.WarningDialog;
import basic.common.widget.view.CustomCircleProgressBar;

import com.kx.android.mxtsj.config.Config;
import com.kx.android.mxtsj.model.game.RecommendGame;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherOpensTheGamePageWithTheBridge() throws Exception {
        GameRun run = GameRun.launch();
        assertEquals(Config.GAME_URL, shadowOf(run.webView).getLastLoadedUrl());
        assertTrue(shadowOf(run.webView).getJavascriptInterface("MessengerSender") instanceof JavaAndJSBridge);
        // The views the page's layout must hold once started; any one missing makes findViewById
        // return null and the test fail.
        for (int id : new int[]{R.id.root_view, R.id.iv_bg, R.id.rl_bg, R.id.ci_icon, R.id.progressbar,
                R.id.tv_progress, R.id.banner_container, R.id.native_insert_ad_root}) {
            assertNotNull(run.activity.findViewById(id));
        }
        // A good start leaves the page open, unlike the starts in
        // aStartWithoutGameOrUrlClosesThePage.
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void onlyTheGamesOwnSiteRunsInThePageWithTheBridge() throws Exception {
        GameRun run = GameRun.launch();
        WebSettings settings = run.webView.getSettings();
        // Pages loaded from files may not reach other files or other origins, and a secure page
        // may never load insecure content.
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        WebViewClient client = shadowOf(run.webView).getWebViewClient();
        // Both URLs are taken over, so the call returns true; one on the game's address is loaded
        // in the same web view and becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(run.webView, Config.GAME_URL + "?stage=2"));
        assertEquals(Config.GAME_URL + "?stage=2", shadowOf(run.webView).getLastLoadedUrl());
        // A foreign site never loads in the page that holds the bridge: the last loaded URL stays
        // the game's, and the link goes out through an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(run.webView, "https://example.org/news"));
        assertEquals(Config.GAME_URL + "?stage=2", shadowOf(run.webView).getLastLoadedUrl());
        Intent browser = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
    }

    @Test
    public void jsAlertsShowInTheLogPanelOnTheTestNetwork() throws Exception {
        GameRun run = GameRun.launch();
        // switchNetEvn is a static shared by every test; 1 turns on the log panel, and the finally
        // puts back 0 even when the assert throws.
        Constants.switchNetEvn = 1;
        try {
            // Returning true means the page handled the alert itself; the JsResult passed in does
            // nothing.
            assertTrue(shadowOf(run.webView).getWebChromeClient().onJsAlert(run.webView, Config.GAME_URL, "stage 2", new JsResult(result -> { })));
        } finally {
            Constants.switchNetEvn = 0;
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStartWithoutGameOrUrlClosesThePage() {
        // Started with no intent extras at all, the page finishes at once.
        assertTrue(Robolectric.buildActivity(GameWebViewJsActivity.class).setup().get().isFinishing());
        // A game whose URL is the empty string is refused the same way.
        Intent emptyUrl = new Intent(RuntimeEnvironment.getApplication(), GameWebViewJsActivity.class)
                .putExtra(GameWebViewJsActivity.GAMEBEAN, new RecommendGame(1, "", 0));
        assertTrue(Robolectric.buildActivity(GameWebViewJsActivity.class, emptyUrl).setup().get().isFinishing());
    }

    @Test
    public void pageClosesAfter150sUnlessItFinishedLoading() throws Exception {
        GameRun slow = GameRun.launch();
        // Advances the main looper by 150 seconds so the page's timeout fires; with no
        // onPageFinished the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertTrue(slow.activity.isFinishing());

        GameRun loaded = GameRun.launch();
        // Reporting the page as loaded cancels that timeout, so the same 150 seconds leave it
        // open.
        shadowOf(loaded.webView).getWebViewClient().onPageFinished(loaded.webView, Config.GAME_URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertFalse(loaded.activity.isFinishing());
    }

    @Test
    public void loadingProgressFromTheGameReachesTheBarOnTheUiThread() throws Exception {
        GameRun run = GameRun.launch();
        JavaAndJSBridge bridge = (JavaAndJSBridge) shadowOf(run.webView).getJavascriptInterface("MessengerSender");
        // The web view's own loading at 50 shows 40% on the label.
        shadowOf(run.webView).getWebChromeClient().onProgressChanged(run.webView, 50);
        assertEquals("40%", ((TextView) run.activity.findViewById(R.id.tv_progress)).getText().toString());

        // Script calls arrive off the UI thread, so the bridge is called from a new thread and
        // joined; the bar and label must still change on the UI thread.
        Thread js = new Thread(() -> bridge.setLoadingProgress("onProgress", 50));
        js.start();
        js.join();
        // The game's 50 takes the bar to 90 and the label to 90%, and the callback gets an empty
        // object.
        assertEquals("{}", run.callback("onProgress", 1));
        assertEquals(90, ((CustomCircleProgressBar) run.activity.findViewById(R.id.progressbar)).getProgress());
        assertEquals("90%", ((TextView) run.activity.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void startGameHidesTheCover() throws Exception {
        GameRun run = GameRun.launch();
        // Called as the game does when play begins; the callback gets code 200 and the cover view
        // rl_bg is hidden.
        run.activity.startGameAsync("onStart");
        assertEquals("{\"code\":200,\"msg\":\"\"}", run.callback("onStart", 1));
        assertEquals(View.GONE, run.activity.findViewById(R.id.rl_bg).getVisibility());
    }

    @Test
    public void ratingPromptShowsUntilRatedAndNeedsThePlayStore() throws Exception {
        GameRun run = GameRun.launch();
        // Without com.android.vending installed, no rating prompt is shown.
        run.activity.gotoAndroidScore();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(run.activity.getSupportFragmentManager().findFragmentByTag("WarningDialog"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering that package makes the prompt appear as a WarningDialog fragment.
        shadowOf(run.activity.getPackageManager()).installPackage(store);
        run.activity.gotoAndroidScore();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) run.activity.getSupportFragmentManager().findFragmentByTag("WarningDialog");
        assertTrue(prompt instanceof WarningDialog);
        Dialog dialog = prompt.getDialog();
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run.activity.getSharedPreferences("myAccountPreferences", Context.MODE_PRIVATE).getBoolean("google_comment", false));
        assertEquals("market://details?id=com.kx.android.mxtsj", shadowOf(run.activity).getNextStartedActivity().getDataString());

        // Once google_comment is true, the prompt is not shown again.
        run.activity.gotoAndroidScore();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(run.activity.getSupportFragmentManager().findFragmentByTag("WarningDialog"));
    }

    @Test
    public void logEventReachesBothLoggersWithItsBundle() throws Exception {
        GameRun run = GameRun.launch();
        // Sends one event with a source and a timer; each logger writes the name and the bundle
        // under its own tag.
        run.activity.logEvent("LoadCompLete_main", "game", "1200");
        String logged = "LoadCompLete_main Bundle[{source=game, timer=1200}]";
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(l -> logged.equals(sortedBundle(l.msg))));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> logged.equals(sortedBundle(l.msg))));
    }

    /**
     * The logged bundle may list its two keys in either order, so the other order is rewritten to
     * the expected one before comparing.
     */
    private static String sortedBundle(String msg) {
        return msg.replace("timer=1200, source=game", "source=game, timer=1200");
    }

    @Test
    public void backKeyGoesHomeKeepingTheGameAndLifecycleReachesTheWebView() throws Exception {
        GameRun run = GameRun.launch();
        // Back is consumed and starts the home screen instead of finishing the page, which keeps
        // the game open.
        assertTrue(run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(run.activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(run.activity.isFinishing());
        // Pausing and resuming the activity must be passed on to the web view.
        run.controller.pause();
        assertTrue(shadowOf(run.webView).wasOnPauseCalled());
        run.controller.resume();
        assertTrue(shadowOf(run.webView).wasOnResumeCalled());
        // Destroying unregisters the page from the EventBus and destroys the web view.
        run.controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(run.activity));
        assertTrue(shadowOf(run.webView).wasDestroyCalled());
    }

    @Test
    public void endGameIntentClosesThePage() throws Exception {
        GameRun run = GameRun.launch();
        // The app's broadcast with this action ends the game; idling the main looper delivers it
        // and the page finishes.
        FSUtil.sendLXBroadCast(run.activity, new Intent("com.kaixin.instantgame.ad.loadfinished.before.end"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run.activity.isFinishing());
    }
}
