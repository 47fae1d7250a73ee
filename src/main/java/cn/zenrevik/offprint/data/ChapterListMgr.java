/*
 * Loads a book's chapter list through the JSON request layer and hands it to an IDataGet callback.
 * Cached and remote responses go through the same parse and both end in complete. Request failures
 * reach onError as the HttpResult code in text form.
 */
package cn.zenrevik.offprint.data;

import cn.zenrevik.offprint.delegate.IDataGet;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterBean;
import cn.zenrevik.offprint.entity.ChapterList;
import cn.zenrevik.offprint.http.HttpResult;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.RequestProvider;
import cn.zenrevik.offprint.simplenetwork.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书的章节列表，缓存或服务器。
 */
public class ChapterListMgr {
    private static final ChapterListMgr mIns = new ChapterListMgr();

    public static ChapterListMgr getIns() {
        return mIns;
    }

    // isCacheOk：缓存结果也回调；isUpdate：请求服务器（否则有缓存时只用缓存）
    public void getChapters(BookBean book, final IDataGet<ChapterList> callback, boolean isCacheOk, boolean isUpdate) {
        HttpRequestListener.CacheListener<JSONObject> cacheListener = new HttpRequestListener.CacheListener<JSONObject>() {
            @Override
            public void onCacheResult(JSONObject json) {
                callback.complete(parse(json));
            }
        };
        // The cache listener is passed only when isCacheOk (otherwise null), and the flag after it
        // is the negation of isUpdate. Example: isCacheOk false and isUpdate true pass null and
        // false.
        RequestProvider.byJson().asyncGet(UrlManager.getSongList(book.mBookId), isCacheOk ? cacheListener : null, !isUpdate,
                new HttpRequestListener.RemoteListener<JSONObject>() {
                    @Override
                    public void onRemoteResult(JSONObject json) {
                        callback.complete(parse(json));
                    }
                }, new HttpRequestListener.ErrorListener() {
                    @Override
                    public void onError(HttpResult result) {
                        // The numeric code becomes text, e.g. -2 becomes "-2".
                        callback.onError(String.valueOf(result.mCode));
                    }
                });
    }

    private static ChapterList parse(JSONObject json) {
        // A response without a list array gives null, not an empty list, and complete receives
        // that null.
        JSONArray array = json.optJSONArray("list");
        if (array == null) {
            return null;
        }
        ChapterList list = new ChapterList();
        // optString and optInt fall back to an empty string and 0 when the keys are absent.
        list.mSummary = json.optString("summary");
        list.mOrder = json.optInt("order");
        for (int i = 0; i < array.length(); i++) {
            // Each chapter gets only rid and name; its flags start false and mCacheState starts at
            // 0.
            JSONObject item = array.optJSONObject(i);
            ChapterBean bean = new ChapterBean();
            bean.mRid = item.optInt("rid");
            bean.mName = item.optString("name");
            list.add(bean);
        }
        return list;
    }
}
