/*
 * Integer result codes shared by ad listeners and the ad cache, plus the source and type words
 * sent in ad statistics.
 */
package basic.common.statics;

/**
 * 广告状态码和统计用词
 */
public class AdConstant {

    // 加载结果
    public static final int AdLoadSuccess = 1;
    /**
     * The ad cache counts only entries equal to AdLoadSuccess, so this or any other code marks an
     * ad as not available to show.
     */
    public static final int AdLoadError = 2;

    // 关闭结果
    public static final int RewardAdFullViewClosed = 3;
    public static final int RewardAdHalfViewClosed = 4;
    public static final int InterstitialClosed = 5;

    // 展示统计
    public static final String adSource_admob = "admob";
    public static final String adSource_facebook = "facebook";
    public static final String adTypeReward = "reward";
    public static final String adTypeInterstitial = "interstitial";
}
