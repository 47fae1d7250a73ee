/*
 * Tests of the search page, reached by tapping the home title's right icon on a MainActivity that
 * the first search builds and later searches reuse. search types a keyword and taps the button,
 * and waitIds waits until the result list shows exactly the given book ids and is visible.
 * Requests to the search endpoint are counted from the server's log, so a test can prove a keyword
 * never reached it. The report tests check the form body the page posts when nothing matches.
 */
package cn.zenrevik.offprint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.fragment.SearchFragment;
import cn.zenrevik.offprint.view.MainActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Search. */
public class SearchTest extends Driver {
    /**
     * Kept so recreatedResultsKeepKeyword can recreate the same activity; main stays null until
     * the first search.
     */
    private ActivityController<MainActivity> c;
    private MainActivity main;

    /** Searches kw on the search page, opened from the home icon on first use. */
    private ListView search(String kw) {
        if (main == null) {
            main = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
            main.findViewById(R.id.title_right_icon).performClick();
            shadowOf(getMainLooper()).idle();
        }
        ((EditText) main.findViewById(R.id.search_edit)).setText(kw);
        main.findViewById(R.id.search_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Gives null while no result list is in the page, as the blank-keyword test expects.
        return main.findViewById(R.id.search_result_lv);
    }

    private static void waitIds(ListView list, Integer... ids) {
        waitFor(() -> {
            List<Integer> got = new ArrayList<>();
            // The last row is a footer and is skipped; this list has no header, so counting starts
            // at 0.
            for (int i = 0; i < list.getCount() - 1; i++) got.add(((BookBean) list.getItemAtPosition(i)).mBookId);
            return got.equals(List.of(ids)) && list.isShown();
        });
    }

    private long searches() {
        // Only search requests have search.v3 in their address.
        return server.requests().stream().filter(r -> r.contains("search.v3")).count();
    }

    @Test
    public void iconOpensSearchEmptyKeywordOnlyToasts() {
        // Both the empty and the all-space keyword must only toast, with no result list and no
        // request.
        for (String kw : new String[] {"", "  "}) {
            assertNull(search(kw));
            assertTrue(main.getFragmentManager().findFragmentById(R.id.app_child_layout) instanceof SearchFragment);
            assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, searches());
    }

    @Test
    public void keywordListsBooksSecondReplacesThemTapOpensDialog() {
        ListView list = search("三国");
        waitIds(list, 102, 108);
        // Tapping the first result brings up a dialog with the search_stop_cont message; the
        // second search must reuse the same list view with its rows replaced, after exactly two
        // search requests.
        list.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.search_stop_cont), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertSame(list, search("刘兰芳"));
        waitIds(list, 101, 104);
        assertEquals(2, searches());
    }

    @Test
    public void noMatchShowsEmptyViewAndReportPostsKeywordOnlyWhenOnline() throws Exception {
        search("哈利波特");
        View report = main.findViewById(R.id.txt_quick_report);
        waitFor(() -> ((View) report.getParent()).isShown());
        // The shadow of the active network lets the test go offline: the report then only toasts
        // and stays shown, and back online one tap posts once and leaves the search page.
        ShadowNetworkInfo net = shadowOf(((ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        net.setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        report.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请检查是否有可用网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShown());
        net.setConnectionStatus(NetworkInfo.State.CONNECTED);
        report.performClick();
        waitFor(() -> server.posts().size() > 0 && main.findViewById(R.id.search_edit) == null);
        assertEquals(1, server.posts().size());
        // Decoded, the body starts with type=wantbook and a JSON object holding the keyword as
        // BookName.
        assertTrue(URLDecoder.decode(server.posts().get(0), "UTF-8")
                .startsWith("type=wantbook&data={\"我想要的书\":{\"BookName\":\"哈利波特\"}}&"));
    }

    /** The system recreates the page (a rotation): the results come back for the keyword. */
    @Test
    public void recreatedResultsKeepKeyword() {
        waitIds(search("三国"), 102, 108);
        // recreate returns a new activity, so main is replaced; its result list must come back
        // with the same books without a new search being typed.
        main = c.recreate().get();
        waitFor(() -> true);
        waitIds(main.findViewById(R.id.search_result_lv), 102, 108);
    }

    /** A no-match keyword after results empties the page; " and & in it must not break the posted JSON. */
    @Test
    public void reSearchToNoMatchReportsCleanedKeyword() throws Exception {
        ListView list = search("三国");
        waitIds(list, 102, 108);
        // This keyword must be posted as "a b c": the quote and the ampersand each become a space,
        // so neither can end the JSON string or the form field.
        search("a\"b&c");
        View report = main.findViewById(R.id.txt_quick_report);
        // The no-match view must be up and the earlier result list hidden.
        waitFor(() -> ((View) report.getParent()).isShown() && !list.isShown());
        report.performClick();
        waitFor(() -> server.posts().size() > 0);
        assertTrue(URLDecoder.decode(server.posts().get(0), "UTF-8").contains("{\"BookName\":\"a b c\"}}&"));
    }
}
