/*
 * Response model with private fields and getters only, so its values can only be set reflectively,
 * as a JSON converter such as Gson does; fields missing from a reply stay 0 or null.
 */
package basic.common.model;

import basic.common.statics.AdDetail;

import java.util.List;

/**
 * 服务器应答：code、msg；广告列表接口另带两类广告和各自的缓存个数
 */
public class BaseBean {

    private int code;
    private String msg;
    /**
     * A null list is replaced by an empty one when LXApplication caches it.
     */
    private List<AdDetail> reward;
    private List<AdDetail> interstitial;
    private int rewardNum;
    private int interstitialNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AdDetail> getReward() {
        return reward;
    }

    public List<AdDetail> getInterstitial() {
        return interstitial;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getInterstitialNum() {
        return interstitialNum;
    }
}
