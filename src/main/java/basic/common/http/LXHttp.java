/*
 * Singleton HTTP client on OkHttp that sends GET, form POST and multipart upload requests. Each
 * request's fields pass through withCommonParameters, which puts account, channel and version
 * fields ahead of the caller's own. Each request is also built by request, which tags it with its
 * URL string and adds the client-data header. Responses go through read, which turns a non-2xx
 * status into an IOException. Asynchronous calls deliver the body or the error text to the
 * listener on the main thread, synchronous calls return or throw on the caller's thread, and the
 * URL tag lets cancel stop matching calls.
 */
package basic.common.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import basic.common.config.VersionConfig;
import basic.common.log.LoggerUtil;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用的 HTTP 客户端（OkHttp）：每个请求带公共参数和 client-data 头，结果在主线程回调
 */
public class LXHttp extends AbsHttp {

    /**
     * Created lazily by getInstance; the OkHttp client and the main-thread handler belong to this
     * one instance.
     */
    private static LXHttp instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LXHttp getInstance() {
        if (instance == null) {
            instance = new LXHttp();
        }
        return instance;
    }

    /**
     * 公共参数（账号、渠道、版本），再加上本次的参数
     */
    private static Map<String, String> withCommonParameters(Map<String, String> params) {
        LXApplication app = LXApplication.getInstance();
        Map<String, String> all = new LinkedHashMap<>();
        // Token and account id are read from the saved account on every call, so a new login
        // applies to the next request; with no saved account they go out as an empty string and 0.
        all.put(PARAM_TOKEN, app.getToken());
        all.put(PARAM_ACCOUNTID, String.valueOf(app.getAccountId()));
        all.put(PARAM_APPKEY, VersionConfig.getAppID());
        all.put(PARAM_APPTYPE, String.valueOf(VersionConfig.getAppChannelId()));
        all.put(PARAM_VERSIONNAME, VersionConfig.getVersionName());
        all.put(PARAM_VERSIONCODE, String.valueOf(VersionConfig.getVersionCode()));
        all.put(PARAM_CLIENTTYPE, "android");
        all.put(PARAM_ISRELEASE, String.valueOf(VersionConfig.isRelease()));
        // Caller values are added last, so a caller key equal to a common one overrides its value
        // while keeping the common key's position.
        all.putAll(params);
        return all;
    }

    private static Request.Builder request(String url) {
        // The tag is the original URL string, and doGet keeps it even after swapping in a URL with
        // a query, so cancel(url) and listener tags match for every request kind.
        return new Request.Builder().url(url).tag(url).header(HEADER_KEY_CLIENT_DATA, ClientDataValueToUTF8());
    }

    private static RequestBody formBody(IHttpParameters params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : withCommonParameters(params.getParameters()).entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        return body.build();
    }

    /**
     * params 为成对的参数名和值
     */
    private static Request uploadRequest(String url, String fileKey, File file, Object... params) {
        Map<String, String> fields = new LinkedHashMap<>();
        // Reads params as name-value pairs and drops a trailing unpaired element, e.g. ("a", 1,
        // "b") sends only a=1; null elements become the text null.
        for (int i = 0; i + 1 < params.length; i += 2) {
            fields.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : withCommonParameters(fields).entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return request(url).post(body.build()).build();
    }

    /**
     * 应答原文；HTTP 状态出错时广播错误码，并以其说明抛出
     */
    private static String read(Response response) throws IOException {
        // isSuccessful covers codes 200 to 299; any other code is broadcast and thrown, with the
        // message "HTTP <code>" when errorCodrToString gives empty text.
        if (!response.isSuccessful()) {
            sendIntentErrorCodrBroad(response.code());
            String text = errorCodrToString(response.code());
            throw new IOException(text.isEmpty() ? "HTTP " + response.code() : text);
        }
        String result = response.body().string();
        // Each successful body is handed to sendTokenTimeOutBroad before the caller sees it.
        sendTokenTimeOutBroad(result);
        return result;
    }

    private String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return read(response);
        }
    }

    private void enqueue(final Request request, final IHttpResponseListener l) {
        // Read once so both callbacks report the same URL tag that cancel matches on.
        final Object tag = request.tag();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LoggerUtil.e(TAG, tag + " " + e.getMessage());
                if (l != null) {
                    mainHandler.post(() -> l.onError(tag, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // read runs on OkHttp's callback thread; only the listener call is posted to
                    // the main thread.
                    final String result = read(response);
                    if (l != null) {
                        mainHandler.post(() -> l.onResponse(tag, result));
                    }
                } catch (IOException e) {
                    // An error status thrown by read is routed through onFailure, so the listener
                    // gets it as onError with the status text as the message.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    @Override
    public void doGet(@NonNull String url, @NonNull IHttpParameters params, IHttpResponseListener l) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not a well-formed http or
        // https address.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : withCommonParameters(params.getParameters()).entrySet()) {
            query.addQueryParameter(e.getKey(), e.getValue());
        }
        enqueue(request(url).url(query.build()).build(), l);
    }

    @Override
    public void doPost(@NonNull String url, @NonNull IHttpParameters params, IHttpResponseListener l) {
        enqueue(request(url).post(formBody(params)).build(), l);
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread, where Android forbids
     * network I/O; failures are logged and returned as null.
     */
    @Override
    public String execute(@NonNull String url, @NonNull IHttpParameters params) {
        try {
            return call(request(url).post(formBody(params)).build());
        } catch (IOException e) {
            LoggerUtil.e(TAG, url + " " + e.getMessage());
            return null;
        }
    }

    @Override
    public void cancel(@NonNull Object tag) {
        // Queued and running calls are gathered into one list, and every call whose tag equals the
        // given one is cancelled.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @Override
    public String uploadSync(@NonNull String url, File file, Object... params) throws IOException {
        // The File and path upload overloads send the file under the form field name "file".
        return call(uploadRequest(url, "file", file, params));
    }

    @Override
    public void uploadAsync(@NonNull String url, File file, IHttpResponseListener l, Object... params) throws IOException {
        uploadAsyncKey(url, "file", file, l, params);
    }

    @Override
    public String uploadSync(@NonNull String url, String filePath, Object... params) throws IOException {
        return uploadSync(url, new File(filePath), params);
    }

    @Override
    public void uploadAsync(@NonNull String url, String filePath, IHttpResponseListener l, Object... params) throws IOException {
        uploadAsyncKey(url, "file", new File(filePath), l, params);
    }

    @Override
    public void uploadAsyncKey(@NonNull String url, String fileKey, String filePath, IHttpResponseListener l, Object... params) throws IOException {
        uploadAsyncKey(url, fileKey, new File(filePath), l, params);
    }

    @Override
    public void uploadAsyncKey(@NonNull String url, String fileKey, File file, IHttpResponseListener l, Object... params) throws IOException {
        enqueue(uploadRequest(url, fileKey, file, params), l);
    }
}
