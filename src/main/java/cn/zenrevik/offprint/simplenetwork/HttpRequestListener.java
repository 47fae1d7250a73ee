/*
 * Groups the three callbacks RequestProvider.asyncGet takes: cached JSON, fresh network JSON, and
 * a failure HttpResult.
 */
package cn.zenrevik.offprint.simplenetwork;

import cn.zenrevik.offprint.http.HttpResult;

/**
 * 请求回调，均在主线程执行。
 */
public interface HttpRequestListener {
	interface CacheListener<T> {
		void onCacheResult(T result);
	}

	interface RemoteListener<T> {
		void onRemoteResult(T result);
	}

	interface ErrorListener {
		void onError(HttpResult result);
	}
}
