/*
 * Window helpers for a full-screen game page: one drops the title and status bars, the other hides
 * the navigation bar.
 */
package basic.common.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 游戏页面工具
 */
public class GameUtil {

    /**
     * 全屏显示，去掉标题栏和状态栏
     */
    public static void setFullScreen(Activity activity) {
        // requestWindowFeature must run before the activity sets its content view, or Android
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏底部虚拟按键
     */
    public static void hideBottomUIMenu(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
