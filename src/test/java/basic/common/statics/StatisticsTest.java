/*
 * Robolectric tests for startup statistics and ad-list loading against the GameServer test server.
 * Launching logs the device in and fills the ad lists held by LXApplication. StatisticsPresenter
 * passes each raw answer to the matching view method. UserInitializeUtil reports ad impressions
 * and tells its listener when the ad list cannot be fetched.
 */
package basic.common.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.common.widget.application.LXApplication;

import com.kx.android.mxtsj.GameRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Records each view callback as a tagged string, so order and content are compared in one
     * assertion.
     */
    static class Results implements StatisticsContact.View {
        final List<String> got = new ArrayList<>();

        @Override
        public void statisticsGetdataResult(String data) {
            got.add("getdata " + data);
        }

        @Override
        public void statisticsStartsResult(String data) {
            got.add("starts " + data);
        }

        @Override
        public void statisticsLoginResult(String data) {
            got.add("login " + data);
        }

        @Override
        public void statisticsThirdregResult(String data) {
            got.add("thirdreg " + data);
        }
    }

    @Test
    public void startLogsTheDeviceInAndLoadsTheAdLists() throws Exception {
        LXApplication app = LXApplication.getInstance();
        GameRun.launch();
        // Waits for both the login and the ad list, which arrive as separate asynchronous answers.
        GameRun.waitFor(() -> app.getAccountId() != 0 && app.getRewardADConfigNum() != 0);
        assertEquals(3, app.getRewardADList().size());
        assertEquals("fb_reward_1", app.getRewardADList().get(0).getAd());
        assertEquals(2, app.getRewardADList().get(0).getSource());
        assertEquals(2, app.getInterstitialADList().size());
        assertEquals(2, app.getInterstitialADConfigNum());
        Map<String, String> login = last("local.login.php");
        // The login sends the device id as the username, with the game id from Config.
        assertEquals(login.get("device"), login.get("username"));
        assertEquals("1001", login.get("gameid"));

        long account = app.getAccountId();
        String token = app.getToken();
        // After the saved account is cleared, a second launch must log the same device into the
        // same account and token, with the name Player plus the account id.
        app.saveAccount(0, "", "", "");
        GameRun.launch();
        GameRun.waitFor(() -> app.getAccountId() != 0);
        assertEquals(account, app.getAccountId());
        assertEquals(token, app.getToken());
        assertEquals("Player" + account, app.getName());
    }

    @Test
    public void eachPresenterCallReachesItsViewWithTheRawAnswer() throws Exception {
        GameServer.start();
        Results view = new Results();
        StatisticsPresenter presenter = new StatisticsPresenter(view);
        Map<String, String> body = new HashMap<>();
        body.put("f", "575010271001");
        presenter.statisticsStarts(body);
        // Each call waits for its answer before the next starts, so the recorded order follows the
        // call order.
        GameRun.waitFor(() -> view.got.size() == 1);
        presenter.statisticsGetdata(body);
        GameRun.waitFor(() -> view.got.size() == 2);
        presenter.statisticsThirdreg(body);
        GameRun.waitFor(() -> view.got.size() == 3);
        // Only the login is given a device.
        body.put("device", "presenter-test-device");
        presenter.statisticsLogin(body);
        GameRun.waitFor(() -> view.got.size() == 4);
        String ok = "{\"code\":200,\"msg\":\"ok\"}";
        assertEquals(List.of("starts " + ok, "getdata " + ok, "thirdreg " + ok), view.got.subList(0, 3));
        // Only the start of the login answer is compared, since the account id inside it is
        // assigned by the server.
        assertTrue(view.got.get(3), view.got.get(3).startsWith("login {\"code\":200,\"msg\":{\"id\":"));
        assertEquals("575010271001", last("client.thirdreg.php").get("f"));
    }

    @Test
    public void adListFailureIsToldToItsListenerAndImpressionsAreCounted() throws Exception {
        GameServer.start();
        // Impressions are counted before the upload because the server's count for this ad may
        // already be nonzero.
        int before = GameServer.impressions("fb_reward_2");
        UserInitializeUtil.getInstance().adStatisticsUpload("game", AdConstant.adSource_facebook, AdConstant.adTypeReward, "fb_reward_2");
        GameRun.waitFor(() -> GameServer.impressions("fb_reward_2") == before + 1);
        assertEquals(before + 1, GameServer.impressions("fb_reward_2"));
        // A reward ad impression is sent with type reward.
        assertEquals("reward", last("local.adshow.php").get("type"));

        GameServer.stop();
        try {
            List<Integer> codes = new ArrayList<>();
            // When the list request fails, the listener gets the tag -1 and the stored reward list
            // ends up empty.
            UserInitializeUtil.getInstance().getAdList((tag, msg) -> codes.add(tag));
            GameRun.waitFor(() -> !codes.isEmpty());
            assertEquals(List.of(-1), codes);
            assertEquals(0, LXApplication.getInstance().getRewardADList().size());
        } finally {
            GameServer.start();
        }
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> received = GameServer.received(path);
        return received.get(received.size() - 1);
    }
}
