/*
 * Result code of one request, passed to error listeners such as ChapterListMgr's.
 */
package cn.zenrevik.offprint.http;

/**
 * 请求结果码：0 成功，-1 未知，-2 连接超时，-3 404，-4 IO错误，-6 无网络。
 */
public class HttpResult {
	public int mCode;

	public HttpResult(int code) {
		mCode = code;
	}
}
