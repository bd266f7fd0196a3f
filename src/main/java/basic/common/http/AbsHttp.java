/*
 * Defines the HTTP layer's contract together with static helpers around it. Subclasses supply the
 * transport through the abstract get, post, synchronous execute, cancel-by-tag and file-upload
 * methods. The static helpers check a server reply for the token-timeout code and send app
 * broadcasts through FSUtil. They also build the pipe-separated client-data string from
 * VersionConfig and turn HTTP status codes into user-facing messages.
 */
package basic.common.http;

import android.content.Intent;
import android.support.annotation.NonNull;

import basic.common.config.VersionConfig;
import basic.common.log.LoggerUtil;
import basic.common.util.FSUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbsHttp {
    public static String HEADER_KEY_CLIENT_DATA = "http-client-data";
    public static String TAG = "http";


    public static String TOKEN_TIMEOUT_INTENT = "com.lianxi.action.token.timeout";
    public static String ERROR_CODE_INTENT = "com.lianxi.action.error.code";


    /**
     * This is the server error code for an expired token; sendTokenTimeOutBroad compares reply
     * codes against it and broadcasts TOKEN_TIMEOUT_INTENT on a match.
     */
    public static long NET_TOKEN_TIMEOUT_ERROR = -2004;

    public static String PARAM_TOKEN = "token";
    public static String PARAM_ACCOUNTID = "accountId";
    public static String PARAM_APPKEY = "ak";
    public static String PARAM_APPTYPE = "channel";
    public static String PARAM_VERSIONNAME = "vn";
    public static String PARAM_VERSIONCODE = "clientVersion";
    public static String PARAM_CLIENTTYPE = "clientType";
    public static String PARAM_ISRELEASE = "isRelease";

    /**
     * execute and uploadSync return a String directly, while doGet, doPost and the uploadAsync
     * variants take an IHttpResponseListener instead.
     */
    abstract public void doGet(@NonNull String url, @NonNull IHttpParameters params, IHttpResponseListener l);

    abstract public void doPost(@NonNull String url, @NonNull IHttpParameters params, IHttpResponseListener l);

    abstract public String execute(@NonNull String url, @NonNull IHttpParameters params);

    abstract public void cancel(@NonNull Object tag);

    abstract public String uploadSync(@NonNull String url, File file, Object... params) throws IOException;

    /**
     * Pulls an error code out of a raw reply and broadcasts on token timeout. A JSON object is
     * read through its "code" field, where optLong gives 0 for a non-numeric value. A reply
     * starting with "[" is ignored, and any other text must parse whole as a long. For example,
     * {"code":-2004} and " -2004 " both trigger the broadcast, while "ok" is dropped by the
     * NumberFormatException catch.
     */
    public static final void sendTokenTimeOutBroad(String result) {
        try {
            if (StrUtil.isNotEmpty(result)) {
                result = result.trim();
                if (result.startsWith("{")) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        if (jobj.has("code")) {
                            sendTokenTimeOutBroad(jobj.optLong("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!result.startsWith("[")) {
                    try {
                        sendTokenTimeOutBroad(Long.parseLong(result));
                    } catch (NumberFormatException e1) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void sendTokenTimeOutBroad(long errorCode) {
        if (errorCode == NET_TOKEN_TIMEOUT_ERROR) {
            FSUtil.sendLXBroadCast(LXApplication.getInstance(), new Intent(TOKEN_TIMEOUT_INTENT));
        }
    }

    /**
     * Broadcasts every code it is given, with no filtering, putting it in the int extra "code".
     */
    public static final void sendIntentErrorCodrBroad(int errorCode) {
        Intent intent = new Intent(ERROR_CODE_INTENT);
        intent.putExtra("code", errorCode);
        FSUtil.sendLXBroadCast(LXApplication.getInstance(), intent);
    }

    /**
     * Joins thirteen fields with "|", filling only the version name and the fixed device type,
     * city, osver and appid values. With version name 1.2.0 the result is
     * 1.2.0|android||||0|0||||||mxtsj_overseas. An empty version name makes the string start with
     * "|".
     */
    public static final String ClientDataValue() {
        String deviceType = "android";
        String versionName = VersionConfig.getVersionName();
        String accountId = "";
        String longitude = "";
        String latitude = "";
        String city = "0";
        String osver = "0";
        String channel = "";
        String token = "";
        String device = "";
        String dstype = "";
        String second = "";

        String appid = "mxtsj_overseas";
        String dataValue = versionName + "|" + deviceType + "|" + accountId + "|" + longitude + "|" + latitude + "|" + city + "|" + osver + "|" + channel + "|" + token + "|" + device + "|" + dstype + "|" + second + "|" + appid;
        LoggerUtil.d(TAG, "dataValue=" + dataValue);
        return dataValue;
    }

    /**
     * URL-decodes ClientDataValue as UTF-8, which also turns any "+" in the version name into a
     * space. It returns "" only if UTF-8 is reported as unsupported.
     */
    public static final String ClientDataValueToUTF8() {
        String clientDataValue = "";
        try {
            clientDataValue = URLDecoder.decode(ClientDataValue(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return clientDataValue;
    }

    /**
     * 401 and 403 share one message, and every unlisted code, including 200 and 405, returns "".
     */
    public static final String errorCodrToString(int errorCode) {
        String results = "";
        if (errorCode == 400) {
            results = "擦嘞！出错了！";
        } else if (errorCode == 401) {
            results = "介个~您没权限啊！";
        } else if (errorCode == 402) {
            results = "亲，需要付费哦！";
        } else if (errorCode == 403) {
            results = "介个~您没权限啊！";
        } else if (errorCode == 404) {
            results = "擦嘞！，页面不见了！";
        } else if (errorCode == 407) {
            results = "亲，需要使用代理认证哦！";
        } else if (errorCode == 415) {
            results = "暂不支持的您的文件格式！";
        } else if (errorCode == 500) {
            results = "哎呀~服务器出错了！";
        } else if (errorCode == 501) {
            results = "暂不支持您使用的工具！";
        } else if (errorCode == 502) {
            results = "哎呀，服务器走神了！";
        } else if (errorCode == 503) {
            results = "服务器繁忙，请稍后再试！";
        }
        return results;
    }

    abstract public void uploadAsync(@NonNull String url, File file, IHttpResponseListener l, Object... params) throws IOException;

    abstract public String uploadSync(@NonNull String url, String filePath, Object... params) throws IOException;

    abstract public void uploadAsync(@NonNull String url, String filePath, IHttpResponseListener l, Object... params) throws IOException;

    abstract public void uploadAsyncKey(@NonNull String url, String fileKey, String filePath, IHttpResponseListener l, Object... params) throws IOException;

    abstract public void uploadAsyncKey(@NonNull String url, String fileKey, File file, IHttpResponseListener l, Object... params) throws IOException;

}
