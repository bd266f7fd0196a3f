/*
 * Launches the page under Robolectric as Android would, then prints what it ended up with: the
 * application and activity classes, the URL loaded, the bridge, the player and the ad counts. main
 * runs the one test through JUnit so it can be started as a program, prints any failure traces,
 * and exits with 0 on success and 1 on failure.
 */
package com.kx.android.mxtsj;

import static org.robolectric.Shadows.shadowOf;

import basic.common.widget.application.LXApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, as Android launches it, and prints what the
 * game page loaded: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented Android jars; it is set before the run so the
        // runner sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GameRun run = GameRun.launch();
        LXApplication app = LXApplication.getInstance();
        // Sign-in and the rewarded ad list both arrive after launch; printing earlier would show
        // account 0 and no ads.
        GameRun.waitFor(() -> app.getAccountId() != 0 && !app.getRewardADList().isEmpty());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("page: " + run.activity.getClass().getName());
        System.out.println("loaded: " + shadowOf(run.webView).getLastLoadedUrl());
        System.out.println("MessengerSender: " + shadowOf(run.webView).getJavascriptInterface("MessengerSender"));
        System.out.println("player: " + app.getAccountId() + " " + app.getName());
        System.out.println("ads: " + app.getRewardADList().size() + " rewarded, " + app.getInterstitialADList().size() + " interstitial");
    }
}
