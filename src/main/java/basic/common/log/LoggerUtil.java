/*
 * Debug and error log wrappers that pass the message through String.valueOf, so a null message is
 * logged as the text null.
 */
package basic.common.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LoggerUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
