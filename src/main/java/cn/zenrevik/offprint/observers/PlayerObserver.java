/*
 * IPlayerObserver whose three callbacks all do nothing, so a listener can override only the ones
 * it cares about.
 */
package cn.zenrevik.offprint.observers;

import cn.zenrevik.offprint.download.DownloadError;
import cn.zenrevik.offprint.media.PlayError;
import cn.zenrevik.offprint.media.PlayState;

public class PlayerObserver implements IPlayerObserver {
    @Override
    public void onStateChanged(PlayState oldState, PlayState newState) {
    }

    @Override
    public void onDownloadProgressChanged(long totalLength, long value) {
    }

    @Override
    public void onError(PlayError code, DownloadError dlcode) {
    }
}
