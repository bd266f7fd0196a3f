package basic.common.statics;

/**
 * 广告加载和关闭的回调，status 为 AdConstant 中的码
 */
public interface CustomAdListener {
    void onFinish(int status, String msg);
}
