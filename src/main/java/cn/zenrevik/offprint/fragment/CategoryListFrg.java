/*
 * Shared list page for one category: subclasses give the adapter, the URL and the parsing, and
 * also handle item clicks. The inflated list binds the adapter, routes taps to the subclass and
 * passes scroll events to ImageLoaderOnScroll.
 */
package cn.zenrevik.offprint.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.ArrayListAdapter;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.tingshudxb.ui.tool.ImageLoaderOnScroll;

/**
 * A list page of one category, titled with its name. The system recreates the page through the
 * subclass's no-argument constructor; mCat comes back from the saved state.
 */
public abstract class CategoryListFrg<T> extends LoadableFrg implements AdapterView.OnItemClickListener {
	protected CategoryBean mCat;
	protected final ArrayListAdapter<T> mAdapter;

	protected CategoryListFrg(ArrayListAdapter<T> adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored in onCreate, which runs before the view and title need mCat.
		if (savedInstanceState != null) {
			mCat = (CategoryBean) savedInstanceState.getSerializable("cat");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cat", mCat);
	}

	@Override
	protected String getHeaderTitle() {
		// Needs mCat, set either by the subclass constructor or from saved state.
		return mCat.mName;
	}

	@Override
	protected View initDataView() {
		View view = getInflater().inflate(R.layout.booklist_fragment, null);
		ListView lv = (ListView) view.findViewById(R.id.list_lv);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new ImageLoaderOnScroll());
		return view;
	}
}
