/*
 * Error kinds for a download: none, network failure or file I/O failure.
 */
package cn.zenrevik.offprint.download;

public enum DownloadError {
    NONE, NET_ERROR, IO_ERROR
}
