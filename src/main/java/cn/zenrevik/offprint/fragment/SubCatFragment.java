/*
 * Lists the child categories of one category and drills down on tap. A leaf opens its book list;
 * any other category opens another SubCatFragment one level deeper. The list comes from the
 * category URL for mCat's id, parsed from the response's list array.
 */
package cn.zenrevik.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.HomeListAdapter;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.offprint.parser.CategoryParser;
import cn.zenrevik.offprint.parser.JsonListParser;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import org.json.JSONObject;

/**
 * The child categories of one category.
 */
@SuppressLint("ValidFragment")
public class SubCatFragment extends CategoryListFrg<CategoryBean> {

	public SubCatFragment() {
		super(new HomeListAdapter());
	}

	public SubCatFragment(CategoryBean cat) {
		this();
		mCat = cat;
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
			// The fixed source string marks books reached by browsing categories, and the leaf's
			// name becomes the statistics category.
			NavigationUtils.navigate(R.id.app_child_layout, new BookListFragment(bean, "分类"));
		} else {
			NavigationUtils.navigate(R.id.app_child_layout, new SubCatFragment(bean));
		}
	}
}
