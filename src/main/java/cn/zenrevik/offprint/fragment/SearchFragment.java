/*
 * Search page: the button reads the trimmed keyword and warns on empty input. It then either
 * re-runs the search in the open result page or creates a new result page in the child container.
 * GlobalData.SEARCH_RESULT_CLOSED tells whether the held result page is still alive.
 */
package cn.zenrevik.offprint.fragment;

import android.view.View;
import android.widget.EditText;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.GlobalData;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

/**
 * Search box and button over a result area.
 */
public class SearchFragment extends BaseTitleFrg {
	private EditText mEtKeyword;
	private SearchResultFragment mResultFrg;

	@Override
	public View initView() {
		View view = getInflater().inflate(R.layout.search_fragment, null);
		mEtKeyword = (EditText) view.findViewById(R.id.search_edit);
		view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		return view;
	}

	private void search() {
		String keyword = mEtKeyword.getText().toString().trim();
		if (keyword.length() == 0) {
			AppUtils.showToast("请输入搜索关键字");
			return;
		}
		// Example: once the result page is destroyed the flag is true, so a new page replaces it
		// even though mResultFrg is still set.
		if (mResultFrg != null && !GlobalData.SEARCH_RESULT_CLOSED) {
			mResultFrg.reSearch(keyword);
		} else {
			mResultFrg = new SearchResultFragment(keyword);
			// commitAllowingStateLoss lets the search run even after the state was saved.
			getChildFragmentManager().beginTransaction().replace(R.id.search_result_layout, mResultFrg)
					.commitAllowingStateLoss();
			// SearchResultFragment.onDestroy sets it back to true.
			GlobalData.SEARCH_RESULT_CLOSED = false;
		}
	}

	@Override
	protected String getHeaderTitle() {
		return "搜索";
	}

	@Override
	protected void initLeftBtn() {
		mIvLeftIcon.setImageResource(R.drawable.page_back_selector);
		mIvLeftIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftBtnClick() {
		NavigationUtils.pageBack();
	}
}
