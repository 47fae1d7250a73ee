package cn.zenrevik.offprint.data;

import cn.zenrevik.offprint.util.DirUtils;

import java.io.File;

/**
 * 本地数据目录。
 */
public class LocalDataMgr {
    private static LocalDataMgr mIns;

    public static LocalDataMgr getIns() {
        if (mIns == null) {
            mIns = new LocalDataMgr();
        }
        return mIns;
    }

    // 建立缓存、下载、崩溃日志目录
    public void init() {
        int[] kinds = {DirUtils.CACHE, DirUtils.DOWNLOAD, DirUtils.CRASH};
        for (int kind : kinds) {
            new File(DirUtils.getDirectory(kind)).mkdirs();
        }
    }
}
