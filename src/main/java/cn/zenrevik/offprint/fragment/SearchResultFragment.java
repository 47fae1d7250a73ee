/*
 * Search results page: getUrl builds a search URL from the keyword, and parseData fills a
 * HomeBookListAdapter with the BookBean list and records in nonull whether anything was found.
 * LoadableFrg switches between the loading, result, empty and failed views. reSearch swaps the
 * keyword and sends a new request on the same page. The empty view lets the user submit the
 * missing title through UserActionTracker and then go back. Tapping a result opens a market dialog
 * rather than a book page, and destroying the fragment sets GlobalData.SEARCH_RESULT_CLOSED.
 */
package cn.zenrevik.offprint.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.HomeBookListAdapter;
import cn.zenrevik.offprint.analysis.UserActionTracker;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.parser.JsonListParser;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.GlobalData;
import cn.zenrevik.offprint.util.MultiOperationUtil;
import cn.zenrevik.offprint.util.NetworkStateUtil;
import cn.zenrevik.tingshudxb.ui.tool.ImageLoaderOnScroll;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Search results for one keyword. The system recreates it through the no-argument constructor;
 * the keyword comes back from the saved state.
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment extends LoadableFrg implements AdapterView.OnItemClickListener{
	/**
	 * Used as the CanExecute key in onItemClick.
	 */
	private final String TAG = "BookListFragment";
	private ListView mLView;
	private HomeBookListAdapter mAdapter = new HomeBookListAdapter();
	private String mKeyword;
	/**
	 * Reflects only the most recent parseData call, which may be the cached or the remote
	 * response.
	 */
	private boolean nonull = false;

	public boolean isNonull() {
		return nonull;
	}

	public SearchResultFragment(){
		
	}
	
	public SearchResultFragment(String keyword){
		mKeyword = keyword;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved keyword replaces one from the constructor; with no saved state the constructor
		// value stays.
		if (savedInstanceState != null) {
			mKeyword = savedInstanceState.getString("keyword");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("keyword", mKeyword);
	}
	
	@Override
	protected View initDataView() {
		View view = getInflater().inflate(R.layout.search_result_fragment, null);
		mLView = (ListView) view.findViewById(R.id.search_result_lv);
		// Passing false makes the footer unselectable, so it does not produce item clicks.
		mLView.addFooterView(getInflater().inflate(R.layout.common_footer_view, null), null, false);
		mLView.setAdapter(mAdapter);
		mLView.setOnItemClickListener(this);
		mLView.setOnScrollListener(new ImageLoaderOnScroll());
		return view;
	}
	
	@Override
	protected View getEmptyView() {
		View view = getInflater().inflate(R.layout.loading_empty_view, null);
		View txt_quick_report = view.findViewById(R.id.txt_quick_report);
		txt_quick_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkStateUtil.isAvailable()) {
					AppUtils.showToast("请检查是否有可用网络！");
				} else {
					// Ampersands and double quotes become spaces so the keyword cannot end the
					// JSON string literal early; for example a"b&c becomes a b c.
					String subStr = mKeyword.replace('&', ' ').replace('"', ' ');
					String data = "{\"我想要的书\":{\"BookName\":\"" + subStr + "\"}}";
					UserActionTracker.postData("wantbook", data);
					NavigationUtils.pageBack();
				}
			}
		});
		return view;
	}
	
	public void reSearch(String key) {
		mKeyword = key;
		// Clearing the flag lets initData request again with the new keyword; the old list stays
		// in the adapter until the new response is parsed.
		_isLoadedOnce = false;
		initData();
	}

	@Override
	protected int parseData(JSONObject jobject) {
		List<BookBean> data = JsonListParser.parse(jobject, "list", BookParser.Network);
		if (data != null && data.size() > 0) {
			nonull = true;
		} else {
			nonull = false;
		}
		return setData(mAdapter, data);
	}

	@Override
	protected KwUrl getUrl() {
		return UrlManager.getSearch(mKeyword);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (MultiOperationUtil.CanExecute(TAG)) {
			// Result rows open the market dialog with the search_stop_cont text, reported as
			// "SearchList", rather than a book page.
			CommonUtil.openMarketDialog(CommonUtil.getString(R.string.search_stop_cont), "SearchList");
		}
	}
	
	@Override
	public final void onDestroy() {
	    super.onDestroy();
		// Set after the base-class teardown has run.
		GlobalData.SEARCH_RESULT_CLOSED = true;
	}
}
