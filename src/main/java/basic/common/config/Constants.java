package basic.common.config;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 游戏服务器地址（SDK 接口和统计接口），以 / 结尾；默认指向本机，可用系统属性 apiDomain 改
     */
    public static String apiDomain = System.getProperty("apiDomain", "http://127.0.0.1:18080/");

    /**
     * 网络环境：0 正式，1 测试（显示 JS alert 日志）
     */
    public static int switchNetEvn = 0;

    // banner 广告位
    public static final String FACEBOOK_bannerVideoAd_ID = "mxtsj_facebook_banner";
    public static final String ADMOB_BannerVideoAd_UNIT_ID = "mxtsj_admob_banner";
}
