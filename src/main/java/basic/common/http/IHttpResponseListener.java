package basic.common.http;

/**
 * 请求结果，在主线程回调；tag 为请求地址
 */
public interface IHttpResponseListener {

    /**
     * 服务器的应答原文
     */
    void onResponse(Object tag, String result);

    /**
     * 没有得到应答，或 HTTP 状态出错
     */
    void onError(Object tag, String msg);
}
