/*
 * Helpers for the current time in whole seconds and the default display's metrics.
 */
package basic.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 界面工具
 */
public class UiUtil {

    /**
     * 当前时间，单位秒
     */
    public static long getCurrentSeconds() {
        // Integer division truncates, e.g. 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 屏幕尺寸
     */
    public static DisplayMetrics getScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a new DisplayMetrics from the default display; sizes are in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
