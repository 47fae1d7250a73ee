/*
 * Reasons KwPlayer passes to IPlayerObserver.onError when playback fails.
 */
package cn.zenrevik.offprint.media;

public enum PlayError {
    SOURCE_ERROR, // 地址无法打开
    DECODE_ERROR // 播放中出错
}
