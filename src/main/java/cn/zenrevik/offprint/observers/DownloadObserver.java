/*
 * IDownloadObserver that does nothing, so a subclass overrides only the callback it needs.
 */
package cn.zenrevik.offprint.observers;

import cn.zenrevik.offprint.download.DownloadState;
import cn.zenrevik.offprint.entity.DownloadBean;

public class DownloadObserver implements IDownloadObserver {
    @Override
    public void onReport_State(DownloadBean bean, DownloadState newState) {
    }
}
