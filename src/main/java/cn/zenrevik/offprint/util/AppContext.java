/*
 * Static holder for the device id, version, channel and screen size, filled in two steps. init
 * needs only the App and sets the ids and version. initUIPart needs an Activity and sets WIDTH and
 * HEIGHT. Until then the fields hold BuildConfig defaults or empty strings.
 */
package cn.zenrevik.offprint.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.BuildConfig;

/**
 * 设备、版本、渠道与屏幕信息
 */
public class AppContext {
    public static String DEVICE_ID = "";
    public static String VERSION_NAME = BuildConfig.VERSION_NAME;
    public static int VERSION_NUM_CODE = BuildConfig.VERSION_CODE;
    public static String VERSION_CODE = "";
    public static String INSTALL_SOURCE = BuildConfig.FLAVOR;
    public static String UMENG_CHANNEL_STR = "";
    public static int WIDTH, HEIGHT;

    @SuppressWarnings("deprecation")
    public static void init(App app) {
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, in which case an empty string is stored.
        DEVICE_ID = id == null ? "" : id;
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
            if (info.versionName != null)
                VERSION_NAME = info.versionName;
            VERSION_NUM_CODE = info.versionCode;
            // 渠道取自清单的 UMENG_CHANNEL
            ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing meta-data entry into "null". A missing metaData
            // bundle throws instead and leaves INSTALL_SOURCE at the build flavor.
            INSTALL_SOURCE = String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
        } catch (Exception e) {
            AppLog.e("AppContext", "init: " + e);
        }
        // Built after the try, so it is set even when the package lookup fails. For example, name
        // X and source test give offprint_X_test.
        VERSION_CODE = "offprint_" + VERSION_NAME + "_" + INSTALL_SOURCE;
    }

    public static void initUIPart(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }
}
