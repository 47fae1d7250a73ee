/*
 * Download task keyed by book id and chapter id; its type defaults to a user download.
 */
package cn.zenrevik.offprint.entity;

import cn.zenrevik.offprint.download.DLoadType;

/**
 * 一个章节的下载任务。
 */
public class DownloadBean {
    public int mRid;
    public int mBookId;
    public DLoadType mDType = DLoadType.Normal;
}
