/*
 * Holds the last failure RequestProvider recorded. It is volatile because worker threads write it
 * and any thread may read it.
 */
package cn.zenrevik.offprint.simplenetwork;

/**
 * 最近一次请求失败的异常，供错误上报使用。
 */
public class NetworkError {
	private static volatile Exception mException;

	/**
	 * Passing null clears it, as the no-network path does.
	 */
	static void setException(Exception e) {
		mException = e;
	}

	public static String getException() {
		Exception e = mException;
		return e == null || e.getMessage() == null ? "" : e.getMessage();
	}

	public static String excToString() {
		Exception e = mException;
		return e == null ? "" : e.toString();
	}
}
