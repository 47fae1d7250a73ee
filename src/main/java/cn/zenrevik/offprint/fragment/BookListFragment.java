/*
 * Lists the hottest books in one category and opens a book's playlist page on tap. The list URL
 * uses the category id with RankType.HOT, and the response's list array is parsed into books for
 * the adapter. The statistics source and category name travel on to the opened page.
 */
package cn.zenrevik.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.HomeBookListAdapter;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.offprint.entity.RankType;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.parser.JsonListParser;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import org.json.JSONObject;

/**
 * The hottest books of one category.
 */
@SuppressLint("ValidFragment")
public class BookListFragment extends CategoryListFrg<BookBean> {

	/**
	 * Used by the system to recreate the page. mCat is then restored by CategoryListFrg, while
	 * mSource and mCategory keep their empty defaults.
	 */
	public BookListFragment() {
		super(new HomeBookListAdapter());
	}

	public BookListFragment(CategoryBean cat, String source) {
		this();
		mCat = cat;
		mSource = source;
		mCategory = cat.mName;
	}

	@Override
	protected KwUrl getUrl() {
		return UrlManager.getBooklist(mCat.mId, RankType.HOT);
	}

	@Override
	protected int parseData(JSONObject jobject) {
		return setData(mAdapter, JsonListParser.parse(jobject, "list", BookParser.Network));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header rows here, so position is the adapter index.
		BookPlaylistTabFrg frg = new BookPlaylistTabFrg(mAdapter.getItem(position));
		frg.mSource = mSource;
		frg.mCategory = mCategory;
		NavigationUtils.navigate(R.id.app_child_layout, frg);
	}
}
