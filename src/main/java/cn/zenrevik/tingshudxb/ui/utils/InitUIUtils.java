package cn.zenrevik.tingshudxb.ui.utils;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class InitUIUtils {

    /**
     * 刷新列表中的单行. index is the adapter index; the header rows come before it in the list.
     * A row that is not on screen is left alone.
     */
    public static void updateListItem(ListView listView, BaseAdapter adapter, int index) {
        if (listView == null || adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        int position = index + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        if (position < first || position > listView.getLastVisiblePosition()) {
            return;
        }
        View child = listView.getChildAt(position - first);
        if (child != null) {
            adapter.getView(index, child, listView);
        }
    }
}
