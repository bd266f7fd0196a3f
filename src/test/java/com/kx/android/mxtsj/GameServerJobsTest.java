/*
 * Drives the game's bridge calls as the page's script would, and checks the JSON each answer
 * carries back for player info, the leaderboard, cloud save, the catalogue and purchases. Each
 * test signs in through the setup, calls a bridge method with a callback name, then reads that
 * callback's answer. Most calls come after an init call, which each test makes itself. Answers are
 * objects with a code, 200 on success, and a msg holding the payload; accounts and purchases come
 * from the game server, so a second account appears only after the device id changes and sign-in
 * runs again.
 */
package com.kx.android.mxtsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import basic.common.js.JavaAndJSBridge;
import basic.common.statics.UserInitializeUtil;
import basic.common.widget.application.LXApplication;

import com.kx.android.mxtsj.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/**
 * Jobs 4 to 7: the game's calls through the bridge, answered by the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {

    /**
     * The launched page; callback answers are read through it.
     */
    private GameRun run;
    private JavaAndJSBridge game;

    @Before
    public void signIn() throws Exception {
        run = GameRun.launch();
        // The bridge object the page registered under the name MessengerSender, called here
        // directly in place of the page's script.
        game = (JavaAndJSBridge) shadowOf(run.webView).getJavascriptInterface("MessengerSender");
        // Sign-in finishes off the test thread, and until the account id leaves zero there is no
        // player for the calls to answer for.
        GameRun.waitFor(() -> LXApplication.getInstance().getAccountId() != 0);
    }

    /**
     * Parses the answer given to a callback name; n picks which answer to that name, 1 for the
     * first and 2 for the second, so repeated calls can reuse one name.
     */
    private JSONObject answer(String funName, int n) throws Exception {
        return new JSONObject(run.callback(funName, n));
    }

    @Test
    public void playerInfoCarriesTheAccountAndAnAccessToken() throws Exception {
        LXApplication app = LXApplication.getInstance();
        game.initializeAsync("init");
        JSONObject init = answer("init", 1);
        assertEquals(200, init.getInt("code"));
        JSONObject player = init.getJSONObject("msg");
        assertFalse(player.getString("accessToken").isEmpty());
        assertEquals(app.getAccountId(), player.getLong("id"));
        assertEquals(app.getToken(), player.getString("token"));

        game.getInfoAsync("info");
        JSONObject info = answer("info", 1).getJSONObject("msg");
        assertEquals("Player" + app.getAccountId(), info.getString("name"));
        assertEquals(app.getLogo(), info.getString("photo"));

        // Renaming the saved account, with the rest unchanged, shows that getName reads the
        // current name, apostrophe included, rather than the one seen at init.
        app.saveAccount(app.getAccountId(), "O'Brien", app.getLogo(), app.getToken());
        game.getName("name");
        assertEquals("O'Brien", answer("name", 1).getJSONObject("msg").getString("name"));
    }

    @Test
    public void leaderboardKeepsEachPlayersBestScoreInTheOrderAsked() throws Exception {
        game.initializeAsync("init");
        answer("init", 1);
        game.setScoreAsync("score", 30, "");
        game.setScoreAsync("score", 20, "");
        // Scores 30 then 20 leave 30 as the answer to the second call: the lower later score does
        // not replace the best.
        assertEquals(30, answer("score", 2).getJSONObject("msg").getInt("score"));

        // a second player on another device
        Settings.Secure.putString(run.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0b7e44c2a91f6d35");
        // Kept so the wait below can tell when sign-in has moved to a new account.
        long first = LXApplication.getInstance().getAccountId();
        // With a new device id, signing in again yields a different account; the wait blocks until
        // the id differs from the first.
        UserInitializeUtil.getInstance().gotoStaistics();
        GameRun.waitFor(() -> LXApplication.getInstance().getAccountId() != first);
        game.initializeAsync("init");
        // The second init on this name, so its answer is the second one.
        answer("init", 2);
        game.setScoreAsync("score", 50, "");
        answer("score", 3);

        game.getEntryCountAsync("count");
        assertEquals(2, answer("count", 1).getInt("msg"));
        // The flag changes the rank of the same 50 entry, 1 with true and 2 with false, since the
        // only other entry is the first player's 30.
        game.getPlayerEntryAsync("mine", true);
        assertEquals(1, answer("mine", 1).getJSONObject("msg").getInt("rank"));
        game.getPlayerEntryAsync("mine", false);
        assertEquals(2, answer("mine", 2).getJSONObject("msg").getInt("rank"));
        // With 10, 1 and true the list holds both players lowest first: the first account's 30,
        // then the 50.
        game.getEntriesAsync("top", 10, 1, true);
        JSONArray lowFirst = answer("top", 1).getJSONArray("msg");
        assertEquals(30, lowFirst.getJSONObject(0).getInt("score"));
        assertEquals(first, lowFirst.getJSONObject(0).getLong("id"));
        assertEquals(50, lowFirst.getJSONObject(1).getInt("score"));
        // With 1, 0 and true just one entry comes back, the 50.
        game.getEntriesAsync("top", 1, 0, true);
        JSONArray best = answer("top", 2).getJSONArray("msg");
        assertEquals(1, best.length());
        assertEquals(50, best.getJSONObject(0).getInt("score"));
    }

    @Test
    public void cloudSaveGivesBackTheSavedText() throws Exception {
        game.initializeAsync("init");
        answer("init", 1);
        // The saved value is JSON kept as text; loading the same key gives back the same
        // characters.
        game.setDataAsync("save", "progress", "{\"stage\":3}");
        assertEquals(200, answer("save", 1).getInt("code"));
        game.getDataAsync("load", "progress");
        assertEquals("{\"stage\":3}", answer("load", 1).getString("msg"));
    }

    @Test
    public void catalogueListsProductsAndOnlyOwnedPurchasesAreConsumed() throws Exception {
        // paymentReady answers with 200 on its own, before any init.
        game.paymentReady("ready");
        assertEquals(200, answer("ready", 1).getInt("code"));
        game.initializeAsync("init");
        answer("init", 1);
        game.getCatalogAsync("catalog");
        assertEquals("gems_100", answer("catalog", 1).getJSONArray("msg").getJSONObject(0).getString("productID"));
        game.getPurchasesAsync("owned");
        assertEquals(0, answer("owned", 1).getJSONArray("msg").length());
        // A token the server never issued is refused with code 1001 and its message instead of
        // 200.
        game.consumePurchaseAsync("consume", "not-a-purchase");
        JSONObject refused = answer("consume", 1);
        assertEquals(1001, refused.getInt("code"));
        assertEquals("unknown purchase token", refused.getString("msg"));

        // Gives the signed-in account a no_ads purchase for this game on the server and returns
        // its purchase token.
        String bought = GameServer.addPurchase(LXApplication.getInstance().getAccountId(), Config.GAME_ID, "no_ads");
        game.getPurchasesAsync("owned");
        assertEquals(bought, answer("owned", 2).getJSONArray("msg").getJSONObject(0).getString("purchaseToken"));
        // Consuming an owned token succeeds and removes it, so the next purchase list is empty
        // again.
        game.consumePurchaseAsync("consume", bought);
        assertEquals(200, answer("consume", 2).getInt("code"));
        game.getPurchasesAsync("owned");
        assertEquals(0, answer("owned", 3).getJSONArray("msg").length());
    }
}
