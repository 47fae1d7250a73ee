/*
 * Robolectric tests that drive the app from launch. They cover several paths: the welcome page
 * hands off to MainActivity with its home list, services and media-button receiver; the shortcut
 * is requested once; the floating button follows its flag and remembers drags; a channel filter
 * hides books; keys change the volume and pop pages; a destroy after saved state counts as a
 * system kill; and a crash leaves a report. Settings are given through System properties with the
 * umeng. prefix. The tests lean on the Driver helpers startMain, homeList and waitFor.
 */
package cn.zenrevik.offprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.messagemgr.*;
import cn.zenrevik.offprint.observers.IAppObserver;
import cn.zenrevik.offprint.pushservice.MessageService;
import cn.zenrevik.offprint.service.KwService;
import cn.zenrevik.offprint.util.*;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.offprint.welcome.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.IntStream;

import org.junit.*;
import org.robolectric.Robolectric;

/** The app's start and main screen. */
public class AppStartTest extends Driver {
    /**
     * Collects the book ids of the adapter's BookBean items in adapter order, skipping items of
     * any other type.
     */
    private static List<Integer> ids(ListView list) {
        Adapter a = list.getAdapter();
        return IntStream.range(0, a.getCount()).mapToObj(a::getItem).filter(b -> b instanceof BookBean)
                .map(b -> ((BookBean) b).mBookId).toList();
    }

    /**
     * Returns the view's left and top margins, the position DragOnTouchListener changes and saves.
     */
    private static List<Integer> place(View v) {
        var lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        return List.of(lp.leftMargin, lp.topMargin);
    }

    /**
     * Only ACTION_DOWN is dispatched, which is enough for the volume and Back handling these tests
     * check.
     */
    private static void key(MainActivity main, int code) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        waitFor(() -> true);
    }

    @Test
    public void startsFromWelcomeToHomeStepsOnce() {
        App app = App.getContext();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling three seconds runs past the welcome page's two-second timer, so it starts
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // MainActivity is built from the very intent the welcome page started, so it carries the
        // same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The home list shows the seven books 101 to 107, in that order.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107), ids(homeList(main)));
        // Exactly these two services, started in this order.
        assertEquals(List.of(KwService.class.getName(), MessageService.class.getName()), shadowOf(app)
                .getAllStartedServices().stream().map(i -> i.getComponent().getClassName()).toList());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == MainActivity.mediaBtnReceiver));
        // A second launch must not request the shortcut again, so only one INSTALL_SHORTCUT
        // broadcast is seen across both launches.
        startMain();
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
    }

    @Test
    public void floatingButtonShowsDragsStaysAndCloses() {
        // Without the umeng.GlobalButton property the floating button stays hidden.
        assertEquals(View.GONE, startMain().findViewById(R.id.global_button).getVisibility());
        System.setProperty("umeng.GlobalButton", "1");
        View button = startMain().findViewById(R.id.global_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Expected margins after a drag from raw (200, 200) to (80, 280), that is 120 px left and
        // 80 px down; the left margin must start at 120 or more, or the clamp at zero would change
        // it.
        List<Integer> moved = List.of(place(button).get(0) - 120, place(button).get(1) + 80);
        // Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP; the move passes the
        // touch slop, so UP saves the position instead of clicking.
        for (int[] e : new int[][] {{0, 200, 200}, {2, 80, 280}, {1, 80, 280}}) // down, move, up
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        assertEquals(moved, place(button));
        // A new MainActivity restores the dragged position.
        MainActivity again = startMain();
        assertEquals(moved, place(again.findViewById(R.id.global_button)));
        again.findViewById(R.id.global_close).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.global_button).getVisibility());
        // With package cn.zenrevik.tingshu installed, the button stays hidden although the
        // property is still set.
        var companion = new PackageInfo();
        companion.packageName = "cn.zenrevik.tingshu";
        shadowOf(again.getPackageManager()).installPackage(companion);
        assertEquals(View.GONE, startMain().findViewById(R.id.global_button).getVisibility());
    }

    @Test
    public void marketFilterHidesBooksOnItsChannel() {
        // Books 102 and 104 are filtered by id, and the text entries filter by name; the expected
        // list also drops 105, so one of the text entries matches that book.
        System.setProperty("umeng.FilterMarket", "hw1|xm1");
        System.setProperty("umeng.FilterBooksId", "102|104");
        System.setProperty("umeng.FilterBooksText", "水浒|无此书");
        assertEquals(List.of(101, 103, 106, 107), ids(homeList(startMain())));
        Constants.HAS_FILTER = false; // as a new process on another channel
        System.setProperty("umeng.FilterMarket", "vivo");
        // The filter now lists only vivo, so nothing is hidden and all seven books show.
        assertEquals(7, ids(homeList(startMain())).size());
    }

    @Test
    public void keysSetVolumePopPagesAndExitAtHome() {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        var am = main.getSystemService(AudioManager.class);
        int music = AudioManager.STREAM_MUSIC;
        am.setStreamVolume(music, 5, 0); // Robolectric raises none from 0
        // Each key moves the music stream by exactly one step.
        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, am.getStreamVolume(music));
        key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, am.getStreamVolume(music));
        var list = homeList(main);
        // Tapping home row 1 opens a book page and adds one back-stack entry.
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitFor(() -> true);
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        // The first Back pops the book page; a second Back at home finishes the activity.
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
        // A destroy after that finish marks the app as exiting, unlike the saved-state case below.
        c.pause().stop().destroy();
        assertTrue(App.isExiting());
    }

    @Test
    public void savedStateNotifiesAndQuickDestroyIsSystemKill() {
        // An array, so the lambda can change the count.
        int[] kills = {0};
        IAppObserver ob = () -> kills[0]++;
        var mm = MessageManager.getInstance();
        mm.attachMessage(MessageID.OBSERVER_APP, ob);
        // Saving state before destroy makes the destroy count as a system kill: observers are told
        // once, and the app is not marked as exiting.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().saveInstanceState(new Bundle()).destroy();
        mm.detachMessage(MessageID.OBSERVER_APP, ob);
        assertEquals(1, kills[0]);
        assertFalse(App.isExiting());
    }

    @Test
    public void uncaughtExceptionLeavesCrashReport() throws Exception {
        // appHandler must be a KuwoExceptionHandler; logCrash is not public, so it is called by
        // reflection.
        assertEquals("KuwoExceptionHandler", appHandler.getClass().getSimpleName());
        var log = appHandler.getClass().getDeclaredMethod("logCrash", String.class);
        log.setAccessible(true);
        log.invoke(appHandler, "IllegalStateException: 坏了");
        // Reads the first file in the crash directory, which is expected to be the only report.
        String report = new String(Files.readAllBytes(new File(DirUtils.getDirectory(DirUtils.CRASH)).listFiles()[0].toPath()));
        // The report starts with the crash time, holds a SRC:xm1 line, and ends with the exception
        // text after an EXCEPTION: line.
        assertTrue(report, report.startsWith("CRASH time:") && report.contains("\nSRC:xm1\n") && report.endsWith("\nEXCEPTION:\nIllegalStateException: 坏了"));
    }
}
