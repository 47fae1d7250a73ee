/*
 * Creates the cache, download and crash directories, including missing parents. FileCache and
 * DownloadManager write into them, so init has to run first.
 */
package cn.zenrevik.offprint.data;

import cn.zenrevik.offprint.util.DirUtils;

import java.io.File;

public class LocalDataMgr {
    private static final LocalDataMgr mIns = new LocalDataMgr();

    public static LocalDataMgr getIns() {
        return mIns;
    }

    public void init() {
        for (int kind : new int[] {DirUtils.CACHE, DirUtils.DOWNLOAD, DirUtils.CRASH}) {
            new File(DirUtils.getDirectory(kind)).mkdirs();
        }
    }
}
