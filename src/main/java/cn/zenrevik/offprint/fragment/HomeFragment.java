/*
 * Home screen fragment: a list whose rows come from one of three sources chosen by the
 * home_url_type string resource, with an auto-scrolling banner as header and a footer image. With
 * "1" it loads categories into HomeListAdapter, and with "2" it loads a ranking book list. With
 * "3" it requests the same book list URL but ignores that response, registering itself with
 * GetBookBean4Url so books arrive later through goBackBooks. Requests and page states come from
 * LoadableFrg, which calls getUrl for the address and parseData to turn the JSON into a state.
 * Banner and footer clicks start an APK download, and row clicks navigate to a sub-page.
 */
package cn.zenrevik.offprint.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.adapter.ArrayListAdapter;
import cn.zenrevik.offprint.adapter.BookDetailAdapter;
import cn.zenrevik.offprint.adapter.HomeBookListAdapter;
import cn.zenrevik.offprint.adapter.HomeListAdapter;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.CategoryBean;
import cn.zenrevik.offprint.entity.RankType;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.parser.CategoryParser;
import cn.zenrevik.offprint.parser.JsonListParser;
import cn.zenrevik.offprint.simplenetwork.DownloadAPK;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.GetBookBean4Url;
import cn.zenrevik.offprint.util.GlobalData;
import cn.zenrevik.offprint.util.MultiOperationUtil;
import cn.zenrevik.offprint.util.NetworkStateUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.tool.ImageLoaderOnScroll;
import cn.zenrevik.tingshudxb.ui.tool.KwAutoScrollViewPager;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;
import cn.zenrevik.tingshudxb.ui.utils.SettingWnd;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends LoadableFrg implements View.OnClickListener, AdapterView.OnItemClickListener,
		GetBookBean4Url.GetBookInterface {
	protected int Column_Count = 2;
	/**
	 * Created in initDataView according to home_url_type and filled by parseData or goBackBooks;
	 * it stays null when the resource holds any value other than "1", "2" or "3".
	 */
	private ArrayListAdapter _homeListAdapter;
	private ListView homeListView;
	private LinearLayout adverLayout;
	/**
	 * Kept so visibility changes can start and stop its auto-scroll; null until getAdverView runs,
	 * which is why setUserVisibleHint checks it.
	 */
	private KwAutoScrollViewPager adverViewPager;
	/**
	 * This value is also the key passed to MultiOperationUtil.CanExecute in onItemClick.
	 */
	private static final String TAG = "BooklistSnapAdapter";

	protected boolean showSurvey() {
		return true;
	}
	
	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser) {
	   // Auto-scroll runs only while the page is visible, so an off-screen home page does not keep
	   // cycling banners.
	   if (isVisibleToUser) {
			// 相当于Fragment的resume
			if (adverViewPager != null) {
				adverViewPager.startAutoScroll();
			}
	   } else {
			// 相当于Fragment的pause
			if (adverViewPager != null){
				adverViewPager.stopAutoScroll();
			}
	   }
	   // LoadableFrg records the visibility here and, when loading is delayed, starts the first
	   // data load on the first visible call.
	   super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected View initDataView() {
		homeListView = (ListView) getInflater().inflate(R.layout.booklist_fragment, null);
		// On older platform versions, ListView accepts header and footer views only before
		// setAdapter, so they are added first.
		// Passing false makes them unselectable: they handle their own clicks.
		homeListView.addHeaderView(getAdverView(), null, false);
		homeListView.addFooterView(getFooterView(), null, false);
		// The same switch on home_url_type recurs in getUrl, parseData and onItemClick; the
		// adapter chosen here must hold the bean type they cast to (CategoryBean for "1", BookBean
		// for "2" and "3").
		if (CommonUtil.getString(R.string.home_url_type).equals("1")) { // 根据分类请求
			_homeListAdapter = new HomeListAdapter();
		} else if (CommonUtil.getString(R.string.home_url_type).equals("2")) { // 根据排行榜请求
			_homeListAdapter = new HomeBookListAdapter();
		} else if (CommonUtil.getString(R.string.home_url_type).equals("3")) { // 根据活动书单
			_homeListAdapter = new HomeBookListAdapter();
		}
		homeListView.setAdapter(_homeListAdapter);
		homeListView.setOnItemClickListener(this);
		homeListView.setOnScrollListener(new ImageLoaderOnScroll());
		return homeListView;
	}

	@Override
	protected KwUrl getUrl() {
		KwUrl url = null;
		// No URL is built while mCategory is null, and LoadableFrg.initData then sends no request;
		// Integer.parseInt throws NumberFormatException if home_url_catagory_num is not a decimal
		// integer.
		if (mCategory != null) {
			if (CommonUtil.getString(R.string.home_url_type).equals("1")) { // 根据分类请求
				url = UrlManager.getCategory(Integer.parseInt(CommonUtil.getString(R.string.home_url_catagory_num)));
			} else if (CommonUtil.getString(R.string.home_url_type).equals("2")) { // 根据排行榜请求
				// The first RankType constant selects the ranking; types "2" and "3" request the
				// identical URL.
				url = UrlManager.getBooklist(Integer.parseInt(CommonUtil.getString(R.string.home_url_catagory_num)),
						RankType.values()[0]);
			} else if (CommonUtil.getString(R.string.home_url_type).equals("3")) { // 根据活动书单
				url = UrlManager.getBooklist(Integer.parseInt(CommonUtil.getString(R.string.home_url_catagory_num)),
						RankType.values()[0]);
			}
		}
		return url;
	}

	@Override
	protected int parseData(JSONObject jobject) {
		int state;
		// The returned state drives LoadableFrg.setPageState: through setData, a null list gives
		// STATE_FAILED and an empty one STATE_EMPTY.
		if (CommonUtil.getString(R.string.home_url_type).equals("1")) { // 根据分类请求
			List<CategoryBean> data = JsonListParser.parse(jobject, "list", CategoryParser.getIns());
			state = setData(_homeListAdapter, data);
		} else if (CommonUtil.getString(R.string.home_url_type).equals("2")) { // 根据排行榜请求
			List<BookBean> data = JsonListParser.parse(jobject, "list", BookParser.Network);
			state = setData(_homeListAdapter, data);
		} else if (CommonUtil.getString(R.string.home_url_type).equals("3")) { // 根据活动书单
			// For type "3" the response body is not parsed; the page is marked loaded at once and
			// the list is filled when GetBookBean4Url calls goBackBooks.
			GetBookBean4Url.getIns().setChangeListener(this);
			state = STATE_LOADED;
		} else {
			// Any other type shows the failed view.
			state = STATE_FAILED;
		}
		return state;
	}

	/**
	 * 回调获取的数据
	 */
	@Override
	public void goBackBooks(List<BookBean> books) {
		// The state setData returns is not applied here, so the page keeps the state parseData
		// gave; setList then installs the given list directly.
		setData(_homeListAdapter, books);
		_homeListAdapter.setList(books);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click is handled only when CanExecute allows it for this TAG.
		if (MultiOperationUtil.CanExecute(TAG)) {
			// Converts the ListView position to an adapter index: with the banner as the single
			// header, row position 1 maps to item 0.
			position -= homeListView.getHeaderViewsCount();
			if (CommonUtil.getString(R.string.home_url_type).equals("1")) { // 根据分类请求
				CategoryBean bean = (CategoryBean) _homeListAdapter.getItem(position);
				// Leaf categories open their book list; other categories open a further level of
				// sub-categories.
				if (bean.isLeaf()) {
					NavigationUtils.navigate(R.id.app_child_layout, new BookListFragment(bean, "首页分类"));
				} else {
					NavigationUtils.navigate(R.id.app_child_layout, new SubCatFragment(bean));
				}
			} else if (CommonUtil.getString(R.string.home_url_type).equals("2")
					|| CommonUtil.getString(R.string.home_url_type).equals("3")) { // 根据排行榜请求
				BookBean book = (BookBean) _homeListAdapter.getItem(position);
				// A null item is only logged, with no navigation.
				if (book != null) {
					NavigationUtils.navigate(R.id.app_child_layout, new BookPlaylistTabFrg(book));
				} else {
					AppLog.e(TAG, "不能转换成书籍");
				}
			}
		}
	}
	
	/**
	 * Reads the book held by the shared BookDetailAdapter instance, not an item from this
	 * fragment's list.
	 */
	protected BookBean getCurBook() {
		return BookDetailAdapter.getIns().getBook();
	}

	private void mobileNetTip() {
		// The toast shows only while GlobalData.PLAY_MOBILE_TIP is false and the network is
		// mobile; setting the flag afterwards suppresses it on later calls until something resets
		// it.
		if (!GlobalData.PLAY_MOBILE_TIP && NetworkStateUtil.isMobile()) {
			AppUtils.showToast(Constants.TIP_NOTICE_NET);
			GlobalData.PLAY_MOBILE_TIP = true;
		}
	}

	private LinearLayout getAdverView() {
		// home_header_url holds comma-separated image URLs, one banner page each; for example
		// "a.png,b.png" gives two pages.
		String[] homeHeaderImgUrl = CommonUtil.getString(R.string.home_header_url).split(",");
		List<String> focusImgUrls = Arrays.asList(homeHeaderImgUrl);
		LayoutInflater inflater = MainActivity.Instance.getLayoutInflater();
		adverLayout = (LinearLayout) inflater.inflate(R.layout.adver_layout, null);
		// Keeps a 720:290 ratio to the screen width: a width of 1080 gives 1080 * 290 / 720 = 435
		// pixels.
		float viewHeight = AppContext.WIDTH * 290 / 720f;
		adverViewPager = (KwAutoScrollViewPager) adverLayout.findViewById(R.id.adver_vp);
		adverViewPager.getLayoutParams().height = (int) viewHeight;
		adverViewPager.setBackgroundResource(R.drawable.focus_img_default);
		adverViewPager.setImageResources(focusImgUrls, mAdCycleViewListener);
		// Scrolling starts as soon as the banner is built; setUserVisibleHint later stops and
		// restarts it.
		adverViewPager.startAutoScroll();
		return adverLayout;
	}

	// 轮播控件的监听事件
	private KwAutoScrollViewPager.ImageCycleViewListener mAdCycleViewListener = new KwAutoScrollViewPager.ImageCycleViewListener() {

		// Every banner page reports the same position-independent download source, "HomeHeader".
		@Override
		public void onImageClick(int position, View imageView) {
			// Every banner page triggers the same download, whatever the position. The toast
			// appears only when downloadAPK returns true.
			if (DownloadAPK.downloadAPK("HomeHeader")) {
				AppUtils.showToast("稍等片刻下载完毕");
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private View getFooterView() {
		View footerView = getInflater().inflate(R.layout.adver_footer_img, null);
		ImageView footerImg = (ImageView) footerView.findViewById(R.id.home_footer);
		// The footer file name from home_footer_url is appended to a fixed image base URL.
		String url = "http://books.example/audio/offprint/images/"
				+ CommonUtil.getString(R.string.home_footer_url);
		// The home_footer drawable stands in while loading and for an empty URI; the loaded image
		// is cached in memory and on disk so later builds of the footer can reuse it.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.home_footer).showStubImage(R.drawable.home_footer)
				.cacheInMemory(true).cacheOnDisc(true).build(); // 设置图片在下载期间显示的图片
		ImageLoaderUtils.displayImage(url, footerImg, options, R.drawable.home_footer);
		footerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same download as the banner but reported as "HomeFooter"; the toast appears only
				// when downloadAPK returns true.
				if (DownloadAPK.downloadAPK("HomeFooter")) {
					AppUtils.showToast("稍等片刻下载完毕");
				}
			}
		});
		return footerView;
	}

	@Override
	protected String getHeaderTitle() {
		return CommonUtil.getString(R.string.app_name);
	}

	@Override
	protected void initLeftBtn() {
		// Unlike LoadableFrg's back arrow, the home page's left button is a settings icon, and
		// onLeftBtnClick opens the settings window anchored to it.
		mIvLeftIcon.setImageResource(R.drawable.page_setting_selector);
		mIvLeftIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftBtnClick() {
		SettingWnd.instance().showWnd(mIvLeftIcon);
	}
}
