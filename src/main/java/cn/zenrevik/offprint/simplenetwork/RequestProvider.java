/*
 * asyncGet first checks FileCache under cacheKey plus URL when a cache listener and a positive
 * lifetime are given, and posts a parsed hit at once; with cacheOnly, a hit ends the request.
 * Otherwise, if the network is up, a new thread fetches the URL, stores the raw body when caching
 * is on, and posts the parsed result. Every failure path records its exception in NetworkError and
 * goes through finish, which reports the code and posts it to the error listener.
 */
package cn.zenrevik.offprint.simplenetwork;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.cache.FileCache;
import cn.zenrevik.offprint.http.HttpResult;
import cn.zenrevik.offprint.util.NetworkStateUtil;
import cn.zenrevik.offprint.util.UMengUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * JSON请求：先读缓存，再在后台线程请求网络，回调都投递到主线程。
 */
public class RequestProvider {
	private static final RequestProvider mJson = new RequestProvider();

	public static RequestProvider byJson() {
		return mJson;
	}

	public void asyncGet(final KwUrl url, final HttpRequestListener.CacheListener<JSONObject> cacheListener, boolean cacheOnly,
			final HttpRequestListener.RemoteListener<JSONObject> remoteListener, final HttpRequestListener.ErrorListener errorListener) {
		// The long multiply keeps a large granu times value from overflowing an int.
		final long lifetime = (long) url.getExpireGranu() * url.getExpireValue();
		final String key = url.getCacheKey() + url.getUrl();
		if (cacheListener != null && lifetime > 0) {
			String body = FileCache.getIns().read(key, lifetime);
			if (body != null) {
				try {
					final JSONObject json = new JSONObject(body);
					post(new Runnable() {
						public void run() {
							cacheListener.onCacheResult(json);
						}
					});
					// Without cacheOnly the network is still queried, so a caller can get
					// onCacheResult and then onRemoteResult.
					if (cacheOnly) {
						return;
					}
				} catch (Exception e) {
					// 缓存损坏，走网络
				}
			}
		}
		if (!NetworkStateUtil.isAvailable()) {
			// Cleared so that getException does not report an older, unrelated failure.
			NetworkError.setException(null);
			// No network maps to code -6, and no thread is started.
			finish(url, -6, errorListener);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				int code;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url.getUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						// The \A delimiter makes next() return the whole stream as one token.
						String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
						// The body is parsed before it is cached, so text that is not valid JSON
						// is never written to the cache.
						final JSONObject json = new JSONObject(body);
						if (lifetime > 0) {
							FileCache.getIns().write(key, body);
						}
						UMengUtil.sendBugReport("list", 0, url.getUrl(), false);
						post(new Runnable() {
							public void run() {
								remoteListener.onRemoteResult(json);
							}
						});
						return;
					}
					// A 404 maps to -3, and any other status that is not 200 maps to -1.
					code = status == 404 ? -3 : -1;
					NetworkError.setException(new IOException("HTTP " + status));
				} catch (SocketTimeoutException e) {
					code = -2;
					NetworkError.setException(e);
				} catch (IOException e) {
					code = -4;
					NetworkError.setException(e);
				} catch (Exception e) { // JSON错误等
					code = -1;
					NetworkError.setException(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Reached only on failure, because success returns inside the try after finally
				// has disconnected.
				finish(url, code, errorListener);
			}
		}).start();
	}

	private static void finish(KwUrl url, int code, final HttpRequestListener.ErrorListener errorListener) {
		UMengUtil.sendBugReport("list", code, url.getUrl(), false);
		// The report is sent even when there is no listener.
		if (errorListener != null) {
			final HttpResult result = new HttpResult(code);
			post(new Runnable() {
				public void run() {
					errorListener.onError(result);
				}
			});
		}
	}

	private static void post(Runnable r) {
		App.getMainHandler().post(r);
	}
}
