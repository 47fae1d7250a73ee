package cn.zenrevik.offprint.cache;

import cn.zenrevik.offprint.util.DirUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 以文件保存请求结果，文件名为键的MD5，修改时间即缓存时间。
 */
public class FileCache {
	private static final FileCache mIns = new FileCache();
	private File mDir;

	public static FileCache getIns() {
		return mIns;
	}

	public synchronized void init() {
		mDir = new File(DirUtils.getDirectory(DirUtils.CACHE));
		mDir.mkdirs();
	}

	public synchronized String read(String key, long lifetimeSeconds) {
		File f = getFile(key);
		if (!f.exists() || System.currentTimeMillis() - f.lastModified() > lifetimeSeconds * 1000) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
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
		if (mDir == null) {
			init();
		}
		StringBuilder name = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"))) {
				name.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			name.append(Integer.toHexString(String.valueOf(key).hashCode()));
		}
		return new File(mDir, name.toString());
	}
}
