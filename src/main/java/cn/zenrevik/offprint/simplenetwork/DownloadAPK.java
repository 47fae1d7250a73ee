/*
 * Checks whether a companion audiobook app is installed, and either opens it or downloads its APK
 * into the public Downloads directory and starts the system installer. downloadAPK picks the
 * download URL: a built-in default that a remote setting can override. It then starts an
 * asynchronous xUtils download, and on success hands the saved file to installAPK. The static
 * loading flag is shared by these calls so that only one download runs at a time. It is cleared
 * when a download starts, and set again after a failed download or once installAPK has tried to
 * launch the installer.
 */
package cn.zenrevik.offprint.simplenetwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.UMengUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadAPK {

    /**
     * True means no download is in progress; a new download may start only while it is true.
     */
    private static boolean loading = true;

    /**
     * 检测听书客户端是否已安装：未安装则下载并安装，已安装则直接打开
     */
    public static boolean downloadAPK(final String umID) {
        // Returns true only when a new download was started. It stays false both when the app is
        // already installed (it is opened instead) and when a download is already running.
        boolean result = false;
        String url = "http://apk.app-host.example/pa_mbox/shouji/android/tingshu/" + CommonUtil.getString(R.string.kwts_url);
        // The remote value stored under "DownloadAPK_Url" takes priority; the built-in address is
        // used only as the fallback.
        url = UMengUtil.getSetting("DownloadAPK_Url", url);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!" + url);
        HttpUtils httpUtils = new HttpUtils();
        boolean isInstallTS = CommonUtil.checkApkExist(App.getContext(), CommonUtil.getString(R.string.app_tingsu_package));
        // 目标路径
        final String apkPath = buildApkFilePath(CommonUtil.getString(R.string.app_tingsu_package));

        // 未安装且当前没有正在进行的下载时才下载
        if (loading && !isInstallTS) {
            // Cleared before the asynchronous call, so a second tap while the download runs
            // matches neither branch and returns false.
            loading = false;
            httpUtils.download(url, apkPath, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    AppUtils.showToast("安装即有更多精彩");
                    UMengUtil.sendUMengEvent("DownloadTS_Success", umID);
                    installAPK(apkPath);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    AppUtils.showToast("获得更多精彩失败了，是不是没联网络？");
                    // Reopens the flag so the user can try the download again.
                    loading = true;
                    UMengUtil.sendUMengEvent("DownloadTS_Error", umID);

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    loading = false;

                }
            });
            result = true;

        } else if (isInstallTS) {
            AppUtils.showToast("已下载过酷我听书了，更多精彩尽在酷我听说中。");
            CommonUtil.openApp("cn.zenrevik.tingshu");

        }
        return result;
    }

    public static String buildApkFilePath(String apkName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator
                + apkName + ".apk";
    }

    /**
     * 安卓手机的安装APK
     */
    public static void installAPK(String path) {
        try {
            // ACTION_VIEW on a file with the package-archive MIME type hands the APK to the system
            // installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 这行不要省略，
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            App.getContext().startActivity(intent);

        } catch (Exception e) {
            loading = true;
            e.printStackTrace();
        }
        // Runs after both the normal path and the exception path, so the flag is reopened whether
        // or not the installer started.
        loading = true;

    }

}
