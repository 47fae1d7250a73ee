/*
 * Tests of the home list, the category pages and the parsing and caching beneath them, run against
 * the BookServer that Driver starts. The static helpers find the fragment on top of
 * app_child_layout, read its title and wait for its list to fill, and ids turns a list into book
 * ids so a test can compare whole lists at once. Timed behaviour such as the banner is driven by
 * moving the fake clock with idle, while anything that needs a network answer goes through
 * waitFor.
 */
package cn.zenrevik.offprint;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import cn.zenrevik.offprint.adapter.HomeListAdapter;
import cn.zenrevik.offprint.entity.*;
import cn.zenrevik.offprint.fragment.*;
import cn.zenrevik.offprint.parser.*;
import cn.zenrevik.offprint.simplenetwork.*;
import cn.zenrevik.offprint.util.*;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.tool.KwAutoScrollViewPager;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;


import java.io.File;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.BookServer;

/** The home page, category pages and the rules under them. */
public class HomeTest extends Driver {
	/**
	 * Ids of the home list's book rows in order; both the first home test and the reload test
	 * expect exactly these.
	 */
	static final List<Integer> HOME = asList(101, 102, 103, 104, 105, 106, 107);

	static Fragment top(MainActivity m) {
		// A waitFor whose condition is already true just idles the looper once, so a pending
		// fragment transaction commits before the lookup.
		waitFor(() -> true);
		return m.getFragmentManager().findFragmentById(R.id.app_child_layout);
	}

	static String title(Fragment f) {
		// Concatenating with "" turns the CharSequence into a String for assertEquals.
		return "" + ((TextView) f.getView().findViewById(R.id.title_text)).getText();
	}

	static ListView list(Fragment f) {
		ListView lv = f.getView().findViewById(R.id.list_lv);
		waitFor(() -> lv.getAdapter().getCount() > 1);
		return lv;
	}

	static List<Integer> ids(ListView lv) {
		List<BookBean> books = new ArrayList<>();
		// Positions 0 and count-1 are the header and footer, so only the rows between are books;
		// with HOME's seven books the count is 9 and i runs from 1 to 7.
		for (int i = 1; i < lv.getCount() - 1; i++) books.add((BookBean) lv.getItemAtPosition(i));
		return ids(books);
	}

	static List<Integer> ids(List<BookBean> books) {
		return books.stream().map(b -> b.mBookId).toList();
	}

	static boolean shown(Fragment f, int id) {
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	static CategoryBean cat(int id) {
		CategoryBean c = new CategoryBean();
		c.mId = id;
		return c;
	}

	static void idle(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	@Test
	public void homeListsBooksCoversBannerFooter() {
		MainActivity m = startMain();
		ListView lv = homeList(m);
		assertEquals(HOME, ids(lv));
		KwAutoScrollViewPager vp = m.findViewById(R.id.adver_vp);
		assertEquals(2, vp.getAdapter().getCount());
		// Five fake seconds move a two-page banner from 0 to 1; once the page is marked not
		// visible to the user, four more seconds must leave it at 1.
		idle(5);
		assertEquals(1, vp.getCurrentItem());
		top(m).setUserVisibleHint(false);
		idle(4);
		assertEquals(1, vp.getCurrentItem());
		for (int i = 1; i <= 7; i++) { // scrolling binds every row
			lv.setSelection(i);
			waitFor(() -> true);
		}
		// The banner images come from a comma-separated string resource and each cover from
		// UrlManager; the test waits until the server has seen all of them and the footer's
		// address.
		List<String> urls = new ArrayList<>(asList(CommonUtil.getString(R.string.home_header_url).split(",")));
		for (int id : HOME) urls.add(UrlManager.getBookCover(id, "" + id));
		waitFor(() -> server.requests().containsAll(urls)
				&& server.requests().stream().anyMatch(r -> r.endsWith(CommonUtil.getString(R.string.home_footer_url))));
	}

	@Test
	public void tapOpensThatBooksPage() {
		MainActivity m = startMain();
		ListView lv = homeList(m);
		// Position 1 is the first book and 7 the last; the fake second between the taps keeps them
		// from landing close together for the click guard whose times Driver clears.
		lv.performItemClick(null, 1, 0);
		assertEquals("岳飞传", title(top(m)));
		idle(1);
		lv.performItemClick(null, 7, 0);
		assertEquals("白眉大侠", title(top(m)));
	}

	@Test
	public void failedViewThenReloadAfterRestart() throws Exception {
		// Stopped before the activity starts, so the first home request fails; restarting on the
		// same port keeps the address the proxy forwards to, and the reload button must then fill
		// the list.
		server.stop();
		MainActivity m = startMain();
		Fragment home = top(m);
		waitFor(() -> shown(home, R.id.load_failed_layout));
		assertFalse(shown(home, R.id.list_lv));
		server = BookServer.start(server.port());
		home.getView().findViewById(R.id.btn_reload).performClick();
		assertEquals(HOME, ids(homeList(m)));
	}

	@Test
	public void subCategoriesThroughBookListToABook() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		NavigationUtils.navigate(R.id.app_child_layout, new SubCatFragment(cat(1)));
		// Category 1's page lists sub-categories; tapping row 0 opens a book list named after it,
		// and a book opened from there records its origin in mSource and mCategory.
		ListView cats = list(top(m));
		assertEquals("历史演义", ((CategoryBean) cats.getAdapter().getItem(1)).mName);
		cats.performItemClick(null, 0, 0);
		assertEquals("经典评书", title(top(m)));
		list(top(m)).performItemClick(null, 1, 0);
		BookPlaylistTabFrg page = (BookPlaylistTabFrg) top(m);
		assertEquals("三国演义", title(page));
		assertEquals("分类", page.mSource);
		assertEquals("经典评书", page.mCategory);
		// recreate gives a new activity, so m is replaced; pageBack must then reach the book list
		// the system rebuilt, starting with books 102 and 103.
		m = c.recreate().get(); // a rotation: the system recreates the pages
		assertEquals("三国演义", title(top(m)));
		NavigationUtils.pageBack();
		assertEquals(asList(102, 103), ids(list(top(m))).subList(0, 2));
	}

	@Test
	public void configuredBooksInOrder() {
		List<List<BookBean>> got = new ArrayList<>();
		// Each setChangeListener call gets one delivery of the home books: with no setting they
		// are 101, 103, 105, and with umeng.HomeBooksId "107|102" they follow that order.
		GetBookBean4Url.getIns().setChangeListener(got::add);
		waitFor(() -> got.size() == 1);
		System.setProperty("umeng.HomeBooksId", "107|102");
		GetBookBean4Url.getIns().setChangeListener(got::add);
		waitFor(() -> got.size() == 2);
		assertEquals(asList(101, 103, 105), ids(got.get(0)));
		assertEquals(asList(107, 102), ids(got.get(1)));
	}

	@Test
	public void cacheLifetime() throws Exception {
		List<String> ev = new ArrayList<>();
		KwUrl url = UrlManager.getCategory(1);
		boolean[] only = {false};
		// The callback before the flag is recorded as "cache" and the one after it as "remote";
		// only[0] is read at each run, so later runs can switch it.
		Runnable get = () -> RequestProvider.byJson().asyncGet(url, j -> ev.add("cache"), only[0], j -> ev.add("remote"), null);
		get.run();
		waitFor(() -> ev.size() == 1);
		get.run(); // a fresh cached answer first, then the server's
		waitFor(() -> ev.size() == 3);
		only[0] = true;
		// With the flag set no request may reach the server, so half a real second gives one the
		// chance to show up before the count is compared.
		int n = server.requests().size();
		get.run();
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(n, server.requests().size());
		only[0] = false;
		url.setExpireValue(0);
		get.run();
		waitFor(() -> ev.size() == 5);
		url.setExpireValue(10);
		// With the cache files 700,000 ms old and the expire value back at 10, the last run must
		// yield only "remote", as the final list shows.
		for (File f : new File(DirUtils.getDirectory(DirUtils.CACHE)).listFiles())
			f.setLastModified(System.currentTimeMillis() - 700_000);
		get.run();
		waitFor(() -> ev.size() == 6);
		assertEquals(asList("remote", "cache", "remote", "cache", "remote", "remote"), ev);
	}

	@Test
	public void parseFailures() throws Exception {
		// Of the six entries, 'x', the one without an id and the one whose id is 'c' must be
		// dropped, leaving 101, 102, 103; with the filter on, 101 goes by id and 102 because its
		// name contains X, leaving 103.
		JSONObject j = new JSONObject("{list:[{id:101,name:a,img:'101'},'x',{name:b},{id:'c',name:c},{id:102,name:dXe},{id:103,name:f}]}");
		// A key absent from the object gives null, not an empty list.
		assertNull(JsonListParser.parse(j, "books", BookParser.Network));
		assertEquals(asList(101, 102, 103), ids(JsonListParser.parse(j, "list", BookParser.Network)));
		Constants.HAS_FILTER = true;
		Constants.FILTER_BOOKS.add(101);
		Constants.FILTER_BOOKTEXT = new String[] {"X"};
		assertEquals(asList(103), ids(JsonListParser.parse(j, "list", BookParser.Network)));
	}

	/** SubCatFragment reading a key the answer lacks. */
	public static class NoKey extends SubCatFragment {
		public NoKey() {
			super(cat(1));
		}

		/**
		 * The answer has no "cats" key, so parse gives null, and setDataStates expects the page to
		 * show its failed layout.
		 */
		protected int parseData(JSONObject j) {
			return setData(new HomeListAdapter(), JsonListParser.parse(j, "cats", CategoryParser.getIns()));
		}
	}

	@Test
	public void setDataStates() {
		MainActivity m = startMain();
		// Category 5's answer is expected to hold no rows, so that page must show the empty layout
		// instead.
		Fragment none = new NoKey(), empty = new SubCatFragment(cat(5));
		NavigationUtils.navigate(R.id.app_child_layout, none);
		NavigationUtils.navigate(R.id.app_child_layout, empty);
		// Called for its looper pass, letting both navigations commit before the wait.
		top(m);
		waitFor(() -> shown(none, R.id.load_failed_layout) && shown(empty, R.id.empty_data_layout));
	}
}
