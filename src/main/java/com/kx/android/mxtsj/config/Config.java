/*
 * Fixed settings for this game: its id, the page URL built on the shared API domain, the
 * orientation flag, and the ad placement codes.
 */
package com.kx.android.mxtsj.config;

import basic.common.config.Constants;

/**
 * 本游戏的配置
 */
public class Config {

    // 游戏
    public static final int GAME_ID = 1001;
    public static final String GAME_URL = Constants.apiDomain + "h5/mxtsj/index.html";
    public static final int GAME_SCREEN = 0; // 1 横屏，其他竖屏

    // 广告位
    public static final String REWARDVIDEOCODE = "mxtsj_reward_video";
    public static final String FULLSCREENVIDEOCODE = "mxtsj_fullscreen_video";
    public static final String BANNERCODE260 = "mxtsj_banner_260";
}
