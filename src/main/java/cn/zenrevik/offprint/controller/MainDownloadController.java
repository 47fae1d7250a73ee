/*
 * Single app-wide download observer that shows a toast when a download completes or fails; other
 * states are ignored. instance creates it once and attaches it to OBSERVER_DOWNLOAD, so later
 * calls return the same observer without registering it again.
 */
package cn.zenrevik.offprint.controller;

import android.app.Activity;

import cn.zenrevik.offprint.download.DownloadState;
import cn.zenrevik.offprint.entity.DownloadBean;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.DownloadObserver;
import cn.zenrevik.offprint.util.AppUtils;

/**
 * Toasts when a download ends: one observer for the app.
 */
public class MainDownloadController extends DownloadObserver {
    private static MainDownloadController mIns;

    @Override
    public void onReport_State(DownloadBean bean, DownloadState newState) {
        if (newState == DownloadState.COMPELETED) {
            AppUtils.showToast("下载完成");
        } else if (newState == DownloadState.FAILED) {
            AppUtils.showToast("下载失败");
        }
    }

    public static MainDownloadController instance(Activity activity) {
        // Registration happens only here, on first creation.
        if (mIns == null) {
            mIns = new MainDownloadController();
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, mIns);
        }
        return mIns;
    }
}
