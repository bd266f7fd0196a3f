/*
 * Wraps each mini-game SDK call as an asynchronous POST to a path under Constants.apiDomain, with
 * the answer delivered to the given FunHttpResponseListener. Every call except getAccessToken
 * sends the access token and game id built by game(). getAccessToken must therefore succeed first,
 * to obtain the token the other calls carry. The class keeps no state, and parameters are added by
 * chaining HttpParameters.put.
 */
package com.kx.android.mxtsj.helper;

import basic.common.config.Constants;
import basic.common.http.FunHttpResponseListener;
import basic.common.http.HttpParameters;
import basic.common.http.LXHttp;

/**
 * 小游戏 SDK 接口：访问令牌、排行榜、云存储、商品和购买，发往游戏服务器
 */
public class SDKHandler {

    private static void post(String path, HttpParameters params, FunHttpResponseListener l) {
        // Every request goes through the shared LXHttp instance, with the path appended to the
        // domain exactly as given.
        LXHttp.getInstance().doPost(Constants.apiDomain + path, params, l);
    }

    private static HttpParameters game(String accessToken, int gameId) {
        // Common base for the authenticated calls; callers chain their own extra put calls onto
        // the object it returns.
        return new HttpParameters().put("accessToken", accessToken).put("gameId", gameId);
    }

    /**
     * 当前玩家在该游戏的访问令牌，应答的 msg 即令牌
     */
    public static void getAccessToken(int gameId, FunHttpResponseListener l) {
        // The only call sent without an access token, since it is the call that obtains one.
        post("sdk.accesstoken.php", new HttpParameters().put("gameId", gameId), l);
    }

    /**
     * 排行榜上的玩家数
     */
    public static void getRankCount(String accessToken, int gameId, FunHttpResponseListener l) {
        post("sdk.rankcount.php", game(accessToken, gameId), l);
    }

    /**
     * 提交当前玩家的分数，保留最高分
     */
    public static void setRankListScore(String accessToken, int gameId, int score, FunHttpResponseListener l) {
        post("sdk.setscore.php", game(accessToken, gameId).put("score", score), l);
    }

    /**
     * 当前玩家的名次，order 0 高分在前，1 低分在前
     */
    public static void getUserRank(String accessToken, int gameId, int order, FunHttpResponseListener l) {
        post("sdk.userrank.php", game(accessToken, gameId).put("order", order), l);
    }

    /**
     * 排行榜前 count 名
     */
    public static void getRankList(String accessToken, int gameId, int count, int order, int user, FunHttpResponseListener l) {
        // The order value has the meaning given for getUserRank above; user is forwarded as is.
        post("sdk.ranklist.php", game(accessToken, gameId).put("count", count).put("order", order).put("user", user), l);
    }

    /**
     * 云存储：保存当前玩家 data 项的内容
     */
    public static void setCacheData(String accessToken, int gameId, String data, String text, FunHttpResponseListener l) {
        post("sdk.setdata.php", game(accessToken, gameId).put("data", data).put("text", text), l);
    }

    /**
     * 云存储：读出当前玩家 data 项的内容
     */
    public static void getCacheData(String accessToken, int gameId, String data, FunHttpResponseListener l) {
        post("sdk.getdata.php", game(accessToken, gameId).put("data", data), l);
    }

    /**
     * 商品目录
     */
    public static void getGoodsInfo(String accessToken, int gameId, FunHttpResponseListener l) {
        post("sdk.goods.php", game(accessToken, gameId), l);
    }

    /**
     * 未消耗的购买
     */
    public static void getUnwasteGoods(String accessToken, int gameId, FunHttpResponseListener l) {
        post("sdk.unwastegoods.php", game(accessToken, gameId), l);
    }

    /**
     * 消耗一次购买
     */
    public static void wasteGoods(String accessToken, int gameId, String purchaseToken, FunHttpResponseListener l) {
        // Sends the purchaseToken naming which purchase to consume, alongside the usual token and
        // game id.
        post("sdk.wastegoods.php", game(accessToken, gameId).put("purchaseToken", purchaseToken), l);
    }
}
