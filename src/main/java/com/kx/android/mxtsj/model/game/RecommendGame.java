/*
 * Serializable holder of the game id, page URL and screen flag, so it can travel as an Intent
 * extra; values are set once and only read afterwards.
 */
package com.kx.android.mxtsj.model.game;

import java.io.Serializable;

/**
 * 要打开的游戏
 */
public class RecommendGame implements Serializable {

    private int id;
    private String play_url;
    private int screen; // 1 横屏

    public RecommendGame(int id, String play_url, int screen) {
        this.id = id;
        this.play_url = play_url;
        this.screen = screen;
    }

    public int getId() {
        return id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getScreen() {
        return screen;
    }
}
