/*
 * Base for fragments that fetch one JSON document and show one of four views, loading, content,
 * failed or empty, stacked in a RelativeLayout root. initView builds the root and adds the
 * subclass's content from initDataView. It lets getFailedView, getLoadingView and getEmptyView
 * replace the default overlays, then may start loading. initData asks getUrl for a URL and sends
 * an asynchronous JSON request; cached and remote responses both pass through dealResponse, which
 * calls parseData and applies the returned state. _isLoadedOnce blocks repeat requests until
 * reload or a subclass clears it, and isDelayLoadData can hold the first load until the page is
 * visible.
 */
package cn.zenrevik.offprint.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.ArrayListAdapter;
import cn.zenrevik.offprint.http.HttpResult;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.RequestProvider;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class LoadableFrg extends BaseTitleFrg {
	/**
	 * Page states for setPageState; each maps to exactly one view, and only that view is visible.
	 */
	protected static final int STATE_LOADING = 1; // 处于加载状态
	protected static final int STATE_LOADED = 2; // 完成加载后的一切状态
	protected static final int STATE_FAILED = 3; // 加载失败
	protected static final int STATE_EMPTY = 4;// 加载数据为空

	protected static final String VIEW_ID_KEY = "content_view_id";

	private RelativeLayout _mainV = null;// 根视图
	private View _contentV = null;// 业务视图
	private View _failedV = null;// 失败视图
	private View _loadingV = null;// 正在加载视图
	private View _emptyV = null;// 加载数据为空的视图

	/**
	 * Set after any response parses to STATE_LOADED and never cleared here; once set, request
	 * errors no longer switch to the failed view.
	 */
	private boolean _isDataLoaded = false;// 是否曾经成功加载过
	protected boolean _isLoadedOnce = false;// 加载数据是否只加载一次
	/**
	 * Starts as STATE_LOADING, so when the page is first built the add*View methods show only the
	 * loading view.
	 */
	protected int cur_state = STATE_LOADING;
	/**
	 * These two flags gate innerInitData: a load needs the views built and, with delayed loading,
	 * a visible page; _isVisibleToUser is only ever set to true.
	 */
	private boolean _isViewCreate = false;
	private boolean _isVisibleToUser = false;

	@Override
	public final View initView() {
		View v = getInflater().inflate(R.layout.loadable_fragment, null);
		_failedV = v.findViewById(R.id.load_failed_layout);
		_loadingV = v.findViewById(R.id.loading_layout);
		_emptyV = v.findViewById(R.id.empty_data_layout);
		_mainV = (RelativeLayout) v.findViewById(R.id.main_layout);
		Button reloadBtn = (Button) v.findViewById(R.id.btn_reload);
		if (reloadBtn != null) {
			reloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reload();
				}
			});
		}
		// addContentView runs first because it creates _contentV; the other three only swap in
		// custom overlays and set each view's visibility from cur_state.
		addContentView();
		addFailedView();
		addLoadingView();
		addEmptyView();
		// Set before innerInitData so that call can proceed; if setUserVisibleHint(true) came
		// before the view existed, the load starts here instead.
		_isViewCreate = true;
		innerInitData(); // 在直接在initView里面装载数据
		return _mainV;
	}

	protected boolean isDelayLoadData() {
		return false;
	}

	private void innerInitData() {
		boolean isDelay = isDelayLoadData();
		// With isDelayLoadData false the load starts as soon as the view exists; with true it also
		// waits for setUserVisibleHint(true).
		if (_isViewCreate && (!isDelay || _isVisibleToUser)) {
			initData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			_isVisibleToUser = true;
			innerInitData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void addEmptyView() {
		View emptyView = getEmptyView();
		if (emptyView != null) {
			// A custom view replaces the default one in the root with full-size layout params;
			// without one, the layout's own view is kept.
			_mainV.removeView(_emptyV);
			_mainV.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			_emptyV = emptyView;
		}
		_emptyV.setVisibility(cur_state == STATE_EMPTY ? View.VISIBLE : View.GONE);
	}

	protected View getEmptyView() {
		return null;
	}

	private void addContentView() {
		_contentV = initDataView();// 加入数据视图
		_mainV.addView(_contentV, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		_contentV.setVisibility(cur_state == STATE_LOADED ? View.VISIBLE : View.GONE);
	}

	private void addFailedView() {
		View failedView = getFailedView();
		if (failedView != null) {
			_mainV.removeView(_failedV);
			_mainV.addView(failedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			_failedV = failedView;
		}
		_failedV.setVisibility(cur_state == STATE_FAILED ? View.VISIBLE : View.GONE);
	}

	protected View getFailedView() {
		return null;
	}

	private void addLoadingView() {
		View loadingView = getLoadingView();
		if (loadingView != null) {
			_mainV.removeView(_loadingV);
			_mainV.addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			_loadingV = loadingView;
		}
		_loadingV.setVisibility(cur_state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	protected View getLoadingView() {
		return null;
	}

	/**
	 * 设计特定状态下对应的视图
	 * 
	 * @param state
	 */
	protected void setPageState(int state) {
		// Stored first so views built later by initView pick up the same state; the null checks
		// cover calls made before initView.
		cur_state = state;
		if (_loadingV != null) {
			_loadingV.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		}
		if (_contentV != null) {
			_contentV.setVisibility(state == STATE_LOADED ? View.VISIBLE : View.GONE);
		}
		if (_failedV != null) {
			_failedV.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
		}
		if (_emptyV != null) {
			_emptyV.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		}
	}

	protected int getPageState() {
		return cur_state;
	}

	protected void initData() {
		// _isLoadedOnce is set only after a request is sent, so a null URL leaves it false and a
		// later initData tries again.
		if (!_isLoadedOnce) {// 判断是否是第一次加载数据，如果在第一次就加载失败，那么就要重新再加载数据
			KwUrl url = getUrl();
			if (url != null) {
				setPageState(STATE_LOADING);
				// Cached and remote results both go to dealResponse, so parseData can run twice
				// for one request.
				RequestProvider.byJson().asyncGet(url, new HttpRequestListener.CacheListener<JSONObject>() {
					@Override
					public void onCacheResult(final JSONObject response) {
						dealResponse(response);
					}
				}, false, new HttpRequestListener.RemoteListener<JSONObject>() {
					@Override
					public void onRemoteResult(final JSONObject response) {
						dealResponse(response);
					}
				}, new HttpRequestListener.ErrorListener() {
					@Override
					public void onError(HttpResult result) {
						// An error after data was shown once keeps the existing content instead of
						// showing the failed view.
						if (!_isDataLoaded) {
							setPageState(STATE_FAILED);
						}
					}
				});
				_isLoadedOnce = true;
			}
		}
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

	protected void reload() {
		// Clearing the flag lets initData send a fresh request; the btn_reload button calls this.
		_isLoadedOnce = false;
		initData();
	}
	
	@Override
	protected void initRightBtn() {
		mIvRightIcon.setImageResource(R.drawable.page_search_selector);
		mIvRightIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRightBtnClick() {
		NavigationUtils.navigate(R.id.app_child_layout, new SearchFragment());
	}

	private void dealResponse(JSONObject jobject) {
		int state = parseData(jobject);
		if (state == STATE_LOADED) {
			_isDataLoaded = true;
		}
		setPageState(state);
	}

	protected int parseData(JSONObject jobject) {
		// The default keeps the page on the loading view; subclasses override it to return one of
		// the other states.
		return STATE_LOADING;
	}

	protected final <T> int setData(ArrayListAdapter<T> adapter, List<T> list) {
		int state;
		// A null list gives STATE_FAILED and an empty one gives STATE_EMPTY, in both cases leaving
		// the adapter's previous list in place; otherwise the list is installed, e.g. three books
		// yield STATE_LOADED.
		if (list == null) {
			state = STATE_FAILED;
		} else if (list.size() == 0) {
			state = STATE_EMPTY;
		} else {
			adapter.setList(list);
			state = STATE_LOADED;
		}
		return state;
	}

	protected KwUrl getUrl() {
		return null;
	}

	protected abstract View initDataView();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
