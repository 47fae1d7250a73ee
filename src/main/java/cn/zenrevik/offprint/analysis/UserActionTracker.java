/*
 * Sends statistics events to the log server as form-encoded POST bodies. Each public method builds
 * the field string from URL-encoded values. post appends the app's common parameters and starts a
 * new thread per event. Failures are only logged, so callers get no result and nothing is retried.
 */
package cn.zenrevik.offprint.analysis;

import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.AppUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用户行为日志，后台线程POST到日志地址。
 */
public class UserActionTracker {
	private static final String TAG = "UserActionTracker";

	public static void postUserAction(String act, String category, int bookId, String source) {
		post("act=" + enc(act) + "&cat=" + enc(category) + "&bid=" + bookId + "&src=" + enc(source));
	}

	public static void postUserAction(String act, String category, int bookId, String source, int aid) {
		post("act=" + enc(act) + "&cat=" + enc(category) + "&bid=" + bookId + "&src=" + enc(source) + "&aid=" + aid);
	}

	public static void postData(String type, String data) {
		post("type=" + enc(type) + "&data=" + enc(data));
	}

	/**
	 * A null value and an encoding failure both become an empty value, so the field name is always
	 * sent.
	 */
	private static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void post(String fields) {
		// The common parameters are concatenated as they are, with no separator added here.
		final String body = fields + AppUtils.getCommonParams();
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UrlManager.getLogUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Reading the response code sends the request and waits for the reply; the
					// code itself is not checked.
					conn.getResponseCode();
				} catch (Exception e) {
					AppLog.e(TAG, "post failed: " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
