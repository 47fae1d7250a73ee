/*
 * Builds absolute paths under app-specific external storage, falling back to internal files when
 * external storage is unavailable.
 */
package cn.zenrevik.offprint.util;

import android.content.Context;

import cn.zenrevik.offprint.App;

import java.io.File;

/**
 * 各类文件的目录（不负责创建）
 */
public class DirUtils {
    public static final int CACHE = 2;
    public static final int DOWNLOAD = 3;
    public static final int CRASH = 8;

    public static String getDirectory(int kind) {
        Context context = App.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null)
            root = context.getFilesDir();
        // Any kind other than CACHE or DOWNLOAD, not just CRASH, maps to crash.
        String sub = kind == CACHE ? "cache" : kind == DOWNLOAD ? "download" : "crash";
        return new File(root, sub).getAbsolutePath();
    }
}
