/*
 * Redraws one visible ListView row in place by handing its current child view back to the
 * adapter's getView as the convertView.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class InitUIUtils {

    // 刷新单行（index 为 adapter 下标，不在屏幕上则不管）
    public static void updateListItem(ListView listView, BaseAdapter adapter, int index) {
        // Header views shift the indexes: with one header, adapter index 2 is list position 3.
        int position = index + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        if (position < first || position > listView.getLastVisiblePosition()) {
            return;
        }
        // getChildAt takes an offset from the first visible row, not a list position.
        adapter.getView(index, listView.getChildAt(position - first), listView);
    }
}
