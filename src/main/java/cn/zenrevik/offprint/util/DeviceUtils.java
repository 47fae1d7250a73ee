/*
 * Shows a warning toast when the running SDK level is below minSdk; nothing else changes.
 */
package cn.zenrevik.offprint.util;

import android.os.Build;

public class DeviceUtils {

    public static void check(int minSdk) {
        if (Build.VERSION.SDK_INT < minSdk) {
            AppUtils.showToast("系统版本过低，部分功能可能无法使用");
        }
    }
}
