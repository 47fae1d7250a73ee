/*
 * Assorted helpers tied to the App context: string resources, checking and launching installed
 * packages, screen size, and a dialog offering the full client download. Most go through
 * App.getContext(), so the application must be initialized first. openMarketDialog also needs
 * MainActivity.Instance to be a live Activity.
 */
package cn.zenrevik.offprint.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.simplenetwork.DownloadAPK;
import cn.zenrevik.offprint.view.MainActivity;

public class CommonUtil {

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static boolean checkApkExist(Context context, String pkg) {
        try {
            // Any installed package resolves; NameNotFoundException is the only way to get false.
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(String pkg) {
        Context context = App.getContext();
        // Null when the package is missing or has no launcher activity, and then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            // NEW_TASK is needed because the context is the application, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class Screen {
        public int mScreenWidth, mScreenHeight;

        /**
         * Sizes are captured once at construction, so a later rotation is not reflected.
         */
        public Screen() {
            DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
    }

    // 提示下载完整版客户端的对话框
    public static void openMarketDialog(String content, final String umId) {
        // AlertDialog needs an Activity context, hence MainActivity.Instance rather than the
        // application context.
        new AlertDialog.Builder(MainActivity.Instance)
                .setMessage(content)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast appears only when downloadAPK returns true.
                        if (DownloadAPK.downloadAPK(umId)) {
                            AppUtils.showToast("稍等片刻下载完毕");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
