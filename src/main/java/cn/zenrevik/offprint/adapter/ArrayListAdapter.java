/*
 * Base list adapter over a replaceable list: subclasses supply getView and read rows through
 * getItem, while setList swaps the backing list and redraws attached views. A null list counts as
 * empty.
 */
package cn.zenrevik.offprint.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zenrevik.offprint.App;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected List<T> mList;

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    // null when the position is outside the list.
    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow rows only until the next setList.
        return position;
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(App.getContext());
    }
}
