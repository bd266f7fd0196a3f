package com.kx.android.mxtsj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import stubs.server.GameServer;

/**
 * Launches the app as Android does, with the game server's stand-in running, and reads what the
 * page was sent.
 */
public class GameRun {

    public final ActivityController<GameWebViewJsActivity> controller;
    public final GameWebViewJsActivity activity;
    public final WebView webView;

    private GameRun(Intent intent) {
        controller = Robolectric.buildActivity(GameWebViewJsActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
    }

    /** Starts the server, the launcher and the game page it opens. */
    public static GameRun launch() throws Exception {
        GameServer.start();
        // a device has an id; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d07e4b18");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return new GameRun(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every URL the WebView was given, in order. */
    public List<String> loaded() {
        return new ArrayList<>(((LoadedUrls) Shadow.extract(webView)).urls);
    }

    /** The JSON of the callbacks sent to the game for funName, as its script reads the quoted text. */
    public List<String> callbacks(String funName) {
        String prefix = "javascript:sdk_nativeCallback('" + funName + "','";
        List<String> answers = new ArrayList<>();
        for (String url : loaded()) {
            if (url.startsWith(prefix)) {
                String quoted = url.substring(prefix.length(), url.length() - 2);
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < quoted.length(); i++) {
                    if (quoted.charAt(i) == '\'') {
                        throw new AssertionError("a quote ends the script's string early: " + url);
                    }
                    json.append(quoted.charAt(quoted.charAt(i) == '\\' ? ++i : i));
                }
                answers.add(json.toString());
            }
        }
        return answers;
    }

    /** Waits for the callback number n (from 1) to funName and returns it. */
    public String callback(String funName, int n) throws InterruptedException {
        waitFor(() -> callbacks(funName).size() >= n);
        return callbacks(funName).get(n - 1);
    }
}
