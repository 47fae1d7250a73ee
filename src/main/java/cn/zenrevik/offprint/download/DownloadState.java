/*
 * Lifecycle of one download; COMPELETED and FAILED are the end states.
 */
package cn.zenrevik.offprint.download;

public enum DownloadState {
    WAITING, DOWNLOADING, COMPELETED, FAILED
}
