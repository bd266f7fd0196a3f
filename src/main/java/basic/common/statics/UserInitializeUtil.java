/*
 * Singleton that is both the statistics presenter's view and the entry point for user setup.
 * gotoStaistics logs the device in through the presenter, and statisticsLoginResult saves the
 * returned account in LXApplication, where LXHttp reads the token and id for later requests.
 * getAdList fills LXApplication's reward and interstitial caches, and adStatisticsUpload reports
 * an ad display. All replies arrive on the main thread.
 */
package basic.common.statics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import basic.common.config.VersionConfig;
import basic.common.log.LoggerUtil;
import basic.common.widget.application.LXApplication;

import com.kx.android.mxtsj.config.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户初始化：统计登录得到玩家账号，取广告列表，上报广告展示
 */
public class UserInitializeUtil implements StatisticsContact.View {

    private static final String TAG = "UserInitializeUtil";
    private static UserInitializeUtil instance;
    /**
     * The presenter holds this object as its view, so login replies come back to
     * statisticsLoginResult on the same singleton.
     */
    private final StatisticsContact.Presenter presenter = new StatisticsPresenter(this);

    public static synchronized UserInitializeUtil getInstance() {
        if (instance == null) {
            instance = new UserInitializeUtil();
        }
        return instance;
    }

    private static Map<String, String> gameFields() {
        // A new map on each call, so adStatisticsUpload can add its fields without affecting other
        // requests.
        Map<String, String> body = new HashMap<>();
        body.put("gameid", String.valueOf(Config.GAME_ID));
        body.put("f", VersionConfig.getAppChannelFeiDou());
        return body;
    }

    /**
     * 取广告列表存入 LXApplication，listener 得到应答的 code 和 msg，请求失败时为 -1
     */
    public void getAdList(final Listener listener) {
        StatisticsPresenter.request(StatisticsPresenter.getApi().getAdList(gameFields()), bean -> {
            // Caches are replaced only for code 200, but the listener is told in every case and
            // must check the code itself; listener must not be null.
            if (bean.getCode() == 200) {
                LXApplication app = LXApplication.getInstance();
                app.setRewardADList(bean.getReward(), bean.getRewardNum());
                app.setInterstitialADList(bean.getInterstitial(), bean.getInterstitialNum());
            }
            listener.onFinish(bean.getCode(), bean.getMsg());
        }, e -> {
            LoggerUtil.e(TAG, "getAdList failed: " + e.getMessage());
            // String.valueOf keeps the message non-null for the listener even when the exception
            // has none.
            listener.onFinish(-1, String.valueOf(e.getMessage()));
        });
    }

    /**
     * 上报一次广告展示
     */
    public void adStatisticsUpload(String category, String source, String type, String adId) {
        Map<String, String> body = gameFields();
        body.put("category", category);
        body.put("source", source);
        body.put("type", type);
        body.put("adid", adId);
        StatisticsPresenter.request(StatisticsPresenter.getApi().adStatisticsUpload(body),
                bean -> LoggerUtil.d(TAG, "adStatisticsUpload " + adId + " code:" + bean.getCode()),
                e -> LoggerUtil.e(TAG, "adStatisticsUpload failed: " + e.getMessage()));
    }

    /**
     * 统计登录，以本设备为用户；应答为玩家账号
     */
    public void gotoStaistics() {
        Context ctx = LXApplication.getInstance();
        String device = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> body = new HashMap<>();
        // Integer division truncates to whole seconds, e.g. 12345 ms gives 12.
        body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The Android ID serves as both username and device, so each device logs in as its own
        // user with an empty password.
        body.put("username", device);
        body.put("ip", "");
        body.put("gameid", String.valueOf(Config.GAME_ID));
        body.put("serverid", "0");
        body.put("password", "");
        body.put("logintype", "0");
        body.put("device", device);
        body.put("devicetype", Build.MODEL);
        body.put("deviceversion", Build.VERSION.RELEASE);
        presenter.statisticsLogin(body);
    }

    @Override
    public void statisticsLoginResult(String data) {
        try {
            // Expects the account as an object under msg, e.g. {"msg":{"id":7,"name":"a"}};
            // getLong makes id mandatory, while name, photo and token default to empty strings.
            JSONObject account = new JSONObject(data).getJSONObject("msg");
            LXApplication.getInstance().saveAccount(account.getLong("id"), account.optString("name"),
                    account.optString("photo"), account.optString("token"));
        } catch (JSONException e) {
            // Non-JSON text, or a reply without that object or its id, is only logged and leaves
            // the saved account unchanged.
            LoggerUtil.e(TAG, "statisticsLogin answer without account: " + data);
        }
    }

    @Override
    public void statisticsGetdataResult(String data) {
        // The remaining statistics replies are only logged.
        LoggerUtil.d(TAG, "statisticsGetdata " + data);
    }

    @Override
    public void statisticsStartsResult(String data) {
        LoggerUtil.d(TAG, "statisticsStarts " + data);
    }

    @Override
    public void statisticsThirdregResult(String data) {
        LoggerUtil.d(TAG, "statisticsThirdreg " + data);
    }
}
