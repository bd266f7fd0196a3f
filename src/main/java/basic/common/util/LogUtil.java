/*
 * Error-only log wrapper; String.valueOf logs a null message as null.
 */
package basic.common.util;

import android.util.Log;

/**
 * 错误日志输出
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
