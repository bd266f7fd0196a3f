/*
 * Callback receiving an integer result and a message; getAdList passes the server code, or -1 when
 * the request fails.
 */
package basic.common.statics;

/**
 * 请求结束的回调
 */
public interface Listener {
    void onFinish(int tag, String msg);
}
