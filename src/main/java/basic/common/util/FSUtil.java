/*
 * Posts an Intent on the default EventBus, so it reaches every registered subscriber whose event
 * method takes an Intent, not only those in the given context.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内广播：Intent 经 EventBus 发给订阅了 onEventMainThread(Intent) 的页面
 */
public class FSUtil {

    public static void sendLXBroadCast(Context context, Intent intent) {
        EventBus.getDefault().post(intent);
    }
}
