/*
 * Opens the game page at once. It passes a RecommendGame built from Config in the GAMEBEAN extra
 * and then finishes, so the launcher is not left on the back stack.
 */
package com.kx.android.mxtsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kx.android.mxtsj.config.Config;
import com.kx.android.mxtsj.model.game.RecommendGame;

/**
 * 启动页：打开本游戏
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GameWebViewJsActivity.class);
        intent.putExtra(GameWebViewJsActivity.GAMEBEAN, new RecommendGame(Config.GAME_ID, Config.GAME_URL, Config.GAME_SCREEN));
        startActivity(intent);
        finish();
    }
}
