/*
 * Stores response bodies as one file per key in the cache directory and returns them only while
 * the file's modification time is within the given lifetime. init has to run before read or write,
 * because mDir is set there.
 */
package cn.zenrevik.offprint.cache;

import cn.zenrevik.offprint.util.DirUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * 以文件保存请求结果，修改时间即缓存时间。
 */
public class FileCache {
	private static final FileCache mIns = new FileCache();
	private File mDir;

	public static FileCache getIns() {
		return mIns;
	}

	// 目录由 LocalDataMgr 建好
	public synchronized void init() {
		mDir = new File(DirUtils.getDirectory(DirUtils.CACHE));
	}

	public synchronized String read(String key, long lifetimeSeconds) {
		File f = getFile(key);
		// Example: lifetimeSeconds 600 and a file written 11 minutes ago gives 660000 > 600000 ms,
		// so the entry counts as missing.
		if (!f.exists() || System.currentTimeMillis() - f.lastModified() > lifetimeSeconds * 1000) {
			return null;
		}
		try {
			Scanner in = new Scanner(f, "UTF-8");
			String body = in.useDelimiter("\\A").next();
			in.close();
			return body;
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void write(String key, String body) {
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			out.write(body.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File getFile(String key) {
		return new File(mDir, key.replaceAll("\\W", "_"));
	}
}
