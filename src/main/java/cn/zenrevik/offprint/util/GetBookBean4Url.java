package cn.zenrevik.offprint.util;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.http.HttpResult;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.RequestPovider;
import cn.zenrevik.offprint.simplenetwork.UrlManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动书单：按在线参数 HomeBooksId（"|"分隔）逐本取书，全部返回后按顺序回调
 */
public class GetBookBean4Url {
    private static final GetBookBean4Url mIns = new GetBookBean4Url();
    private GetBookInterface mListener;
    private int mRound; // 只回调最近一轮请求

    public interface GetBookInterface {
        void goBackBooks(List<BookBean> books);
    }

    public static GetBookBean4Url getIns() {
        return mIns;
    }

    public void setChangeListener(GetBookInterface listener) {
        mListener = listener;
        final int round = ++mRound;
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : UMengUtil.getSetting("HomeBooksId", R.string.home_books_id).split("\\|")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                AppLog.e("GetBookBean4Url", "bad id: " + s);
            }
        }
        final BookBean[] books = new BookBean[ids.size()];
        final int[] left = {ids.size()};
        if (left[0] == 0) {
            deliver(round, books);
            return;
        }
        for (int i = 0; i < books.length; i++) {
            final int index = i;
            RequestPovider.byJson().asyncGet(UrlManager.getBookDetails(ids.get(i)), null, false,
                    new HttpRequestListener.RemoteListener<JSONObject>() {
                        @Override
                        public void onRemoteResult(JSONObject json) {
                            books[index] = json == null ? null : BookParser.Network.parse(json);
                            if (--left[0] == 0)
                                deliver(round, books);
                        }
                    }, new HttpRequestListener.ErrorListener() {
                        @Override
                        public void onError(HttpResult result) {
                            if (--left[0] == 0)
                                deliver(round, books);
                        }
                    });
        }
    }

    private void deliver(int round, BookBean[] books) {
        if (round != mRound || mListener == null)
            return;
        List<BookBean> list = new ArrayList<BookBean>();
        for (BookBean b : books) {
            if (b != null)
                list.add(b);
        }
        mListener.goBackBooks(list);
    }
}
