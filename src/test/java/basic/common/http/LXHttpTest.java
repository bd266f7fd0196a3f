/*
 * Robolectric tests for the HTTP layer against the GameServer test server. They cover how
 * FunHttpResponseListener routes answers by their code, which answers AbsHttp treats as an
 * access-token timeout and broadcasts, and which common parameters every request carries.
 * Broadcasts are caught by a subscriber on the default EventBus. GameRun.waitFor drives the main
 * looper until the asynchronous answers arrive.
 */
package basic.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import basic.common.config.Constants;
import basic.common.widget.application.LXApplication;

import com.kx.android.mxtsj.GameRun;
import com.kx.android.mxtsj.helper.SDKHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LXHttpTest {

    /**
     * Collects every Intent posted on EventBus; the synchronized list lets adds come from
     * whichever thread posts.
     */
    public static class Broadcasts {
        final List<Intent> got = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onEvent(Intent intent) {
            got.add(intent);
        }

        List<String> actions() {
            List<String> actions = new ArrayList<>();
            // Iterates over a copy so that an Intent added meanwhile cannot disturb the loop.
            for (Intent intent : new ArrayList<>(got)) {
                actions.add(intent.getAction());
            }
            return actions;
        }
    }

    /**
     * Records each outcome as one string: a success with its msg, a coded error, or the
     * two-argument error used when no usable answer came.
     */
    static class Recorder extends FunHttpResponseListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSucceed(Object tag, JSONObject jObj) {
            got.add("succeed " + jObj.optString("msg"));
        }

        @Override
        public void onError(Object tag, String msg, String code, int errorCode) {
            // Calls the base handler first so its own handling of coded errors still runs under
            // test.
            super.onError(tag, msg, code, errorCode);
            got.add("error " + code + " " + errorCode + " " + msg);
        }

        @Override
        public void onError(Object tag, String msg) {
            got.add("no answer " + msg);
        }
    }

    private final Broadcasts broadcasts = new Broadcasts();

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // The subscriber is registered per test and unregistered in tearDown, so each test sees
        // only its own broadcasts.
        EventBus.getDefault().register(broadcasts);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(broadcasts);
        // Starting the server again leaves it running for the next test, since
        // answersAreRoutedByTheirCode stops it.
        GameServer.start();
    }

    @Test
    public void answersAreRoutedByTheirCode() throws Exception {
        Recorder l = new Recorder();
        // Code 200 goes to onSucceed, any other code to the four-argument onError with the code as
        // text and as a number, and non-JSON text to the two-argument onError with the raw text.
        l.onResponse("t", "{\"code\":200,\"msg\":\"ok\"}");
        l.onResponse("t", "{\"code\":1001,\"msg\":\"bad token\"}");
        l.onResponse("t", "<html>");
        assertEquals(List.of("succeed ok", "error 1001 1001 bad token", "no answer <html>"), l.got);

        Recorder missing = new Recorder();
        LXHttp.getInstance().doPost(Constants.apiDomain + "no.such.php", new HttpParameters(), missing);
        GameRun.waitFor(() -> !missing.got.isEmpty());
        // A 404 reaches the listener as a no-answer message and is also broadcast with
        // ERROR_CODE_INTENT and the status in the code extra.
        assertEquals(List.of("no answer 擦嘞！，页面不见了！"), missing.got);
        assertEquals(404, broadcasts.got.get(0).getIntExtra("code", 0));
        assertEquals(AbsHttp.ERROR_CODE_INTENT, broadcasts.got.get(0).getAction());

        // With the server down there is no HTTP answer at all; only the prefix is checked because
        // the message comes from the failed connection.
        GameServer.stop();
        Recorder down = new Recorder();
        SDKHandler.getAccessToken(1001, down);
        GameRun.waitFor(() -> !down.got.isEmpty());
        assertTrue(down.got.get(0), down.got.get(0).startsWith("no answer "));
    }

    @Test
    public void onlyTheTokenTimeoutCodeIsBroadcast() throws Exception {
        // None of these counts as the timeout: a different code, a string code, an array, trailing
        // text, empty text and broken JSON.
        for (String answer : new String[]{"{\"code\":200}", "{\"code\":\"timeout\"}", "[-2004]", "-2004x", "", "{bad"}) {
            AbsHttp.sendTokenTimeOutBroad(answer);
        }
        assertEquals(List.of(), broadcasts.actions());
        // Both a JSON object with code -2004 and a bare -2004 with surrounding spaces are
        // accepted.
        AbsHttp.sendTokenTimeOutBroad("{\"code\":-2004}");
        AbsHttp.sendTokenTimeOutBroad(" -2004 ");
        assertEquals(List.of(AbsHttp.TOKEN_TIMEOUT_INTENT, AbsHttp.TOKEN_TIMEOUT_INTENT), broadcasts.actions());

        // the server's own answer to a request without a valid access token
        Recorder l = new Recorder();
        // An expired token draws -2004 from the server; besides the error given to the listener,
        // it raises one more broadcast, making three in all.
        SDKHandler.getRankCount("expired", 1001, l);
        GameRun.waitFor(() -> !l.got.isEmpty());
        assertEquals("error -2004 -2004 access token timed out", l.got.get(0));
        assertEquals(3, broadcasts.actions().size());
    }

    @Test
    public void everyRequestCarriesTheCommonParametersAndClientData() throws Exception {
        // The saved account id and token become the accountId and token parameters of later
        // requests.
        LXApplication.getInstance().saveAccount(42, "Ann", "", "user-token");
        Recorder l = new Recorder();
        SDKHandler.getRankCount("some-token", 1001, l);
        LXHttp.getInstance().doGet(Constants.apiDomain + "client.getdata.php", new HttpParameters().put("type", "get"), l);
        GameRun.waitFor(() -> l.got.size() == 2);
        // A POST and a GET are both checked, showing the common parameters are added whatever the
        // method.
        for (Map<String, String> sent : new Map[]{last("sdk.rankcount.php"), last("client.getdata.php")}) {
            assertEquals("user-token", sent.get("token"));
            assertEquals("42", sent.get("accountId"));
            assertEquals("com.kx.android.mxtsj", sent.get("ak"));
            assertEquals("1", sent.get("channel"));
            assertEquals("1.0", sent.get("vn"));
            assertEquals("1", sent.get("clientVersion"));
            assertEquals("android", sent.get("clientType"));
            assertEquals("0", sent.get("isRelease"));
            // The client data field joins values with '|', leaving absent values empty.
            assertEquals("1.0|android||||0|0||||||mxtsj_overseas", sent.get("http-client-data"));
        }
        assertEquals("some-token", last("sdk.rankcount.php").get("accessToken"));
        assertEquals("get", last("client.getdata.php").get("type"));
    }

    /**
     * Returns the last request GameServer recorded for the path; it throws if no request was made.
     */
    private static Map<String, String> last(String path) {
        List<Map<String, String>> received = GameServer.received(path);
        return received.get(received.size() - 1);
    }
}
