/*
 * Small helpers: toasts from any thread, a shared query suffix built from AppContext values,
 * test-channel detection and timestamp formatting.
 */
package cn.zenrevik.offprint.util;

import android.widget.Toast;

import cn.zenrevik.offprint.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static final String TEST_CHANNEL = "test";

    // 任意线程可调用，在主线程弹出
    public static void showToast(final String msg) {
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 与 UrlManager 的公共参数相同
    public static String getCommonParams() {
        // Reads AppContext at call time, so a call before AppContext.init gets empty or default
        // values.
        return "&uid=" + AppContext.DEVICE_ID + "&v=" + AppContext.VERSION_NAME + "&ch=" + AppContext.UMENG_CHANNEL_STR;
    }

    public static boolean isTestChannel() {
        // Compares against INSTALL_SOURCE, which AppContext.init may replace with the manifest
        // channel.
        return TEST_CHANNEL.equals(AppContext.INSTALL_SOURCE);
    }

    public static String getFormattedTime(long ms) {
        // A new formatter on every call means none is shared between threads; it uses the device
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
