/*
 * Fires one detail request per id from the HomeBooksId setting, stores each result in its own
 * array slot, and calls the listener once every request has answered. A shared countdown drops by
 * one on both success and error. When it reaches zero, deliver drops nulls and returns the rest in
 * setting order. Callbacks arrive on the main thread, so the counter is only touched from one
 * thread.
 */
package cn.zenrevik.offprint.util;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.http.HttpResult;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.RequestProvider;
import cn.zenrevik.offprint.simplenetwork.UrlManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动书单：按在线参数 HomeBooksId（"|"分隔）逐本取书，全部返回后按顺序回调
 */
public class GetBookBean4Url {
    private static final GetBookBean4Url mIns = new GetBookBean4Url();

    public interface GetBookInterface {
        void goBackBooks(List<BookBean> books);
    }

    public static GetBookBean4Url getIns() {
        return mIns;
    }

    public void setChangeListener(final GetBookInterface listener) {
        String[] ids = UMengUtil.getSetting("HomeBooksId", R.string.home_books_id).split("\\|");
        final BookBean[] books = new BookBean[ids.length];
        // A one-element array, so the anonymous listeners can decrement a shared count.
        final int[] left = {ids.length};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            // A null cache listener skips the cache read, so every book comes from the network.
            RequestProvider.byJson().asyncGet(UrlManager.getBookDetails(Integer.parseInt(ids[i])), null, false,
                    new HttpRequestListener.RemoteListener<JSONObject>() {
                        @Override
                        public void onRemoteResult(JSONObject json) {
                            // A filtered or malformed book parses to null and is left out of the
                            // delivered list.
                            books[index] = BookParser.Network.parse(json);
                            // For example, with 3 ids the count goes 2, 1, 0, and only the third
                            // answer delivers, whatever order the answers arrive in.
                            deliver(listener, books, --left[0]);
                        }
                    }, new HttpRequestListener.ErrorListener() {
                        @Override
                        public void onError(HttpResult result) {
                            deliver(listener, books, --left[0]);
                        }
                    });
        }
    }

    private static void deliver(GetBookInterface listener, BookBean[] books, int left) {
        if (left > 0)
            return;
        List<BookBean> list = new ArrayList<BookBean>();
        for (BookBean b : books) {
            if (b != null)
                list.add(b);
        }
        listener.goBackBooks(list);
    }
}
