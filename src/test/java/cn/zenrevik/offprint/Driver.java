/*
 * Base of the Robolectric tests: each test gets a fresh BookServer and app statics set as a new
 * process would have them, and afterwards loses the server and any umeng.* System properties.
 * Background requests post their results to the main looper, which the tests run by hand, so
 * waitFor alternates idling it with real sleeps until a condition holds.
 */
package cn.zenrevik.offprint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.zenrevik.offprint.service.KwService;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.GlobalData;
import cn.zenrevik.offprint.util.MultiOperationUtil;
import cn.zenrevik.offprint.view.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.BookServer;

/** Shared set-up of the tests: the book server behind the JVM's http proxy, and the app's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class Driver {
    /** App.init installs its crash handler, which ends the process; the tests keep it here instead. */
    protected static Thread.UncaughtExceptionHandler appHandler;
    protected BookServer server;

    @Before
    public void startServer() throws Exception {
        // The application already exists when @Before runs, so this is the handler its init
        // installed; with none set, an uncaught exception goes to the thread group, which prints
        // it.
        appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = BookServer.start();
        // HomeTest.parseFailures switches this static filter on; without the reset it would hide
        // books in later tests.
        Constants.HAS_FILTER = false;
        Constants.FILTER_BOOKS.clear();
        Constants.FILTER_BOOKTEXT = new String[0];
        GlobalData.SEARCH_RESULT_CLOSED = true;
        // Images cached by an earlier test would not be requested again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // Statics as in a new process; the click guard's times outlive a test, while the fake clock starts again.
        ReflectionHelpers.setStaticField(App.class, "_isExiting", false);
        ReflectionHelpers.setStaticField(KwService.class, "mStarted", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(MultiOperationUtil.class, "mLastTimes")).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties last for the whole JVM and the tests configure the app through umeng.*
        // keys, so a key left over would change the next test.
        System.getProperties().keySet().removeIf(k -> k.toString().startsWith("umeng."));
    }

    /** Runs the main looper until cond holds, letting background requests answer. */
    public static void waitFor(BooleanSupplier cond) {
        // Real time, not the looper's fake clock, so the server's answers have ten seconds to
        // arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass runs whatever was posted along with the change that made cond true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home page's book list once it has rows. */
    public static ListView homeList(MainActivity main) {
        ListView list = main.findViewById(R.id.list_lv);
        // The count includes a header and a footer row (HomeTest.ids skips both), so more than 2
        // means at least one book has arrived.
        waitFor(() -> list.getAdapter().getCount() > 2);
        return list;
    }
}
