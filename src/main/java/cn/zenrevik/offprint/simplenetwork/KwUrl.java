/*
 * Plain holder describing one request for RequestProvider. RequestProvider multiplies granu by
 * value for the cache lifetime and joins the cache key with the URL to name the cache entry.
 */
package cn.zenrevik.offprint.simplenetwork;

/**
 * 一个请求：地址、缓存键与缓存时长（granu * value 秒，0 为不缓存）。
 */
public class KwUrl {
	private String mUrl;
	private String mCacheKey;
	/**
	 * For example, granu 60 and value 5 give a lifetime of 300; if either is 0, caching is off.
	 */
	private int mExpireGranu;
	private int mExpireValue;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getCacheKey() {
		return mCacheKey;
	}

	public void setCacheKey(String cacheKey) {
		mCacheKey = cacheKey;
	}

	public int getExpireGranu() {
		return mExpireGranu;
	}

	public void setExpireGranu(int granu) {
		mExpireGranu = granu;
	}

	public int getExpireValue() {
		return mExpireValue;
	}

	public void setExpireValue(int value) {
		mExpireValue = value;
	}
}
