/*
 * Tells a user-requested download from one made for playback caching.
 */
package cn.zenrevik.offprint.download;

public enum DLoadType {
    Normal, // 用户下载
    Cache // 播放缓存
}
