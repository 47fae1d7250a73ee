package cn.zenrevik.offprint.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.HomeListAdapter;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.offprint.parser.CategoryParser;
import cn.zenrevik.offprint.parser.JsonListParser;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.tingshudxb.ui.tool.ImageLoaderOnScroll;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import org.json.JSONObject;

/**
 * The child categories of one category.
 */
@SuppressLint("ValidFragment")
public class SubCatFragment extends LoadableFrg implements AdapterView.OnItemClickListener {
	private CategoryBean mCat;
	private HomeListAdapter mAdapter = new HomeListAdapter();

	// The system recreates the page through this; mCat comes back from the saved state.
	public SubCatFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCat = (CategoryBean) savedInstanceState.getSerializable("cat");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cat", mCat);
	}

	public SubCatFragment(CategoryBean cat) {
		mCat = cat;
	}

	@Override
	protected String getHeaderTitle() {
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

	@Override
	protected KwUrl getUrl() {
		return UrlManager.getCategory(mCat.mId);
	}

	@Override
	protected int parseData(JSONObject jobject) {
		return setData(mAdapter, JsonListParser.parse(jobject, "list", CategoryParser.getIns()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryBean bean = mAdapter.getItem(position);
		if (bean.isLeaf()) {
			NavigationUtils.navigate(R.id.app_child_layout, new BookListFragment(bean, "分类"));
		} else {
			NavigationUtils.navigate(R.id.app_child_layout, new SubCatFragment(bean));
		}
	}
}
