/*
 * Object exposed to the page's JavaScript whose @JavascriptInterface methods each hand their
 * arguments unchanged to the activity method of the same name. WebView invokes these methods on a
 * background thread, so every call is wrapped in runOnUiThread. The bridge returns to JavaScript
 * at once with no value, so any result must come back from the activity. Only public methods with
 * the annotation can be called from script.
 */
package basic.common.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kx.android.mxtsj.GameWebViewJsActivity;

/**
 * 游戏 JS 调用的原生接口（window.MessengerSender），每个调用转到页面的主线程执行
 */
public class JavaAndJSBridge {

    private final WebView webView;
    private final GameWebViewJsActivity activity;

    /**
     * Takes the activity that receives every forwarded call; it must stay usable for as long as
     * the WebView can run script.
     */
    public JavaAndJSBridge(WebView webView, GameWebViewJsActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void initializeAsync(String funName) {
        // Off the UI thread runOnUiThread posts the lambda, so the activity method runs later, in
        // order with other posted work.
        activity.runOnUiThread(() -> activity.initializeAsync(funName));
    }

    @JavascriptInterface
    public void setLoadingProgress(String funName, int progress) {
        // The progress value arrives as the script passed it; nothing is clamped here, so any
        // range handling belongs to the activity.
        activity.runOnUiThread(() -> activity.setLoadingProgress(funName, progress));
    }

    @JavascriptInterface
    public void startGameAsync(String funName) {
        activity.runOnUiThread(() -> activity.startGameAsync(funName));
    }

    @JavascriptInterface
    public void getID(String funName) {
        activity.runOnUiThread(() -> activity.getID(funName));
    }

    @JavascriptInterface
    public void getName(String funName) {
        activity.runOnUiThread(() -> activity.getName(funName));
    }

    @JavascriptInterface
    public void getPhoto(String funName) {
        activity.runOnUiThread(() -> activity.getPhoto(funName));
    }

    @JavascriptInterface
    public void getInfoAsync(String funName) {
        activity.runOnUiThread(() -> activity.getInfoAsync(funName));
    }

    @JavascriptInterface
    public void getInterstitialAdAsync(String funName) {
        activity.runOnUiThread(() -> activity.getInterstitialAdAsync(funName));
    }

    @JavascriptInterface
    public void getRewardedVideoAsync(String funName) {
        activity.runOnUiThread(() -> activity.getRewardedVideoAsync(funName));
    }

    @JavascriptInterface
    public void getBannerAdAsync(String funName, int left, int top, int width, int height) {
        // The four position and size values are forwarded without scaling or bounds checks; any
        // conversion between page and screen units is left to the activity.
        activity.runOnUiThread(() -> activity.getBannerAdAsync(funName, left, top, width, height));
    }

    @JavascriptInterface
    public void hideBannerAsync(String funName, String prop) {
        activity.runOnUiThread(() -> activity.hideBannerAsync(funName, prop));
    }

    @JavascriptInterface
    public void getLeaderboardAsync(String funName) {
        activity.runOnUiThread(() -> activity.getLeaderboardAsync(funName));
    }

    @JavascriptInterface
    public void getEntryCountAsync(String funName) {
        activity.runOnUiThread(() -> activity.getEntryCountAsync(funName));
    }

    @JavascriptInterface
    public void setScoreAsync(String funName, int score, String scoreType) {
        activity.runOnUiThread(() -> activity.setScoreAsync(funName, score, scoreType));
    }

    @JavascriptInterface
    public void getPlayerEntryAsync(String funName, boolean order) {
        // order is a boolean here but an int in getEntriesAsync; each is forwarded as received.
        activity.runOnUiThread(() -> activity.getPlayerEntryAsync(funName, order));
    }

    @JavascriptInterface
    public void getEntriesAsync(String funName, int count, int order, boolean user) {
        activity.runOnUiThread(() -> activity.getEntriesAsync(funName, count, order, user));
    }

    @JavascriptInterface
    public void setDataAsync(String funName, String data, String text) {
        activity.runOnUiThread(() -> activity.setDataAsync(funName, data, text));
    }

    @JavascriptInterface
    public void getDataAsync(String funName, String data) {
        activity.runOnUiThread(() -> activity.getDataAsync(funName, data));
    }

    @JavascriptInterface
    public void loadAsync(String funName, String id, String type) {
        activity.runOnUiThread(() -> activity.loadAsync(funName, id, type));
    }

    @JavascriptInterface
    public void showAsync(String funName, String id) {
        activity.runOnUiThread(() -> activity.showAsync(funName, id));
    }

    @JavascriptInterface
    public void paymentReady(String funName) {
        activity.runOnUiThread(() -> activity.paymentReady(funName));
    }

    @JavascriptInterface
    public void getCatalogAsync(String funName) {
        activity.runOnUiThread(() -> activity.getCatalogAsync(funName));
    }

    @JavascriptInterface
    public void getPurchasesAsync(String funName) {
        activity.runOnUiThread(() -> activity.getPurchasesAsync(funName));
    }

    @JavascriptInterface
    public void consumePurchaseAsync(String funName, String purchaseToken) {
        // The purchase token string is forwarded as is; the bridge keeps no record of purchases.
        activity.runOnUiThread(() -> activity.consumePurchaseAsync(funName, purchaseToken));
    }

    @JavascriptInterface
    public void purchaseAsync(String funName, String productCode, String productSubject, String price) {
        // price stays a string and is not parsed here, so its format is whatever the script sends.
        activity.runOnUiThread(() -> activity.purchaseAsync(funName, productCode, productSubject, price));
    }

    @JavascriptInterface
    public void logEvent(String eventName, String source, String time) {
        // Unlike the other methods this takes no function name; its first argument is the event
        // name.
        activity.runOnUiThread(() -> activity.logEvent(eventName, source, time));
    }

    @JavascriptInterface
    public void gotoAndroidScore() {
        // The only method without arguments; it still runs on the UI thread like the rest.
        activity.runOnUiThread(() -> activity.gotoAndroidScore());
    }
}
