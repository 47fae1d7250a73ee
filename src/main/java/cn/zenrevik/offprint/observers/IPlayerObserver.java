/*
 * Callbacks that KwPlayer sends through MessageManager on OBSERVER_PLAYER.
 */
package cn.zenrevik.offprint.observers;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;

public interface IPlayerObserver {
    void onStateChanged(PlayState oldState, PlayState newState);

    // 缓冲进度
    void onDownloadProgressChanged(long totalLength, long value);

    /**
     * KwPlayer's calls always pass DownloadError.NONE as dlcode.
     */
    void onError(PlayError code, DownloadError dlcode);
}
