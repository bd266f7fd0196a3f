/*
 * Checks whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as absent.
 */
package basic.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统工具
 */
public class AndroidSysUtil {

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; the call serves purely as an existence check.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
