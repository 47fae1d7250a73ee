// Stand-in for the Umeng update SDK (not served): a new version is offered when System property
// "umeng.update.version" is set (its log from "umeng.update.log"); downloads and installs only log.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    private static UmengUpdateListener mListener;

    /**
     * Ignored here; the SDK uses it to switch its own update dialog.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        mListener = listener;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String version = System.getProperty("umeng.update.version");
                if (version == null) {
                    mListener.onUpdateReturned(1, null);
                    return;
                }
                UpdateResponse response = new UpdateResponse();
                response.version = version;
                response.updateLog = System.getProperty("umeng.update.log");
                mListener.onUpdateReturned(0, response);
            }
        });
    }

    /**
     * Fixed false: no version counts as user-ignored.
     */
    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }

    /**
     * Fixed null: nothing counts as already downloaded.
     */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
        Log.i(TAG, "download " + response.version);
    }

    public static void startInstall(Context context, File file) {
        Log.i(TAG, "install " + file);
    }
}
