/*
 * Tests of the welcome page, push messages, the update dialog, the settings menu and the
 * companion-app download, against Driver's BookServer and, for push, a PushServer too. Robolectric
 * never launches activities, so next pops the intent the app tried to start and the test builds or
 * feeds that activity itself. top reads the title of the page on MainActivity's child layout after
 * a looper pass. Online settings such as the push address, the update version and the global
 * button are given as umeng.* System properties, which Driver removes after each test.
 */
package cn.zenrevik.offprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import cn.zenrevik.offprint.data.ModeManager;
import cn.zenrevik.offprint.pushservice.MessageService;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.offprint.welcome.WelcomeActivity;
import cn.zenrevik.tingshudxb.ui.tool.KwUmengUpdateDialog;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.PushServer;

/** Welcome page, push, update, settings, companion app. */
public class WelcomePushTest extends Driver {
    /**
     * Book payloads as the push messages carry them, plus the address a MsgType 3 message opens.
     */
    static final String B102 = "{\"id\":102,\"name\":\"三国演义\"}", B108 = "{\"id\":108,\"name\":\"三国志平话\"}",
            AD = "http://ad.example/a";
    final Application app = RuntimeEnvironment.getApplication();

    static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    Intent next() {
        // Removes and returns the oldest intent the app has started; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The title of the page on top of MainActivity. */
    static String top(MainActivity m) {
        // Idling for zero seconds runs what is already due without moving the fake clock.
        idle(0);
        return ((TextView) m.getFragmentManager().findFragmentById(R.id.app_child_layout).getView()
                .findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void welcomeImageThenTapOpensConfiguredBook() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("/welcome/welcome.png")));
        w.findViewById(R.id.welcome_img).performClick();
        // The tap starts MainActivity at once; three fake seconds later no other activity may
        // follow, so the timed start must not also run.
        Intent i = next();
        idle(3);
        assertNull(next());
        // The intent asks for type 2, and a MainActivity built from it must show the configured
        // book's page.
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("岳飞传", top(Robolectric.buildActivity(MainActivity.class, i).setup().get()));
    }

    @Test
    public void pushMessagesOpenBooksAndAdInFrontAndBehind() throws Exception {
        PushServer push = PushServer.start();
        // Read by the app through MobclickAgent.getConfigParams, these point its message service
        // at the local PushServer.
        System.setProperty("umeng.PushIp", "127.0.0.1");
        System.setProperty("umeng.PushPort", "" + push.port());
        for (String b : new String[] {B102, B108})
            push.send("{\"type\":1,\"data\":" + JSONObject.quote(b) + "}");
        var mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Built by hand, since Robolectric does not start the services MainActivity asks for.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1); // started by MainActivity
        var nm = shadowOf(app.getSystemService(NotificationManager.class));
        waitFor(() -> nm.size() == 2);
        var opened = new HashSet<>();
        for (Notification n : nm.getAllNotifications()) {
            // Each notification's intent is sent and the activity it starts is handed to the
            // running MainActivity; the titles go in a set, so the notifications' order does not
            // matter.
            n.contentIntent.send();
            mc.pause().newIntent(next()).resume();
            opened.add(top(mc.get()));
        }
        assertEquals(Set.of("三国演义", "三国志平话"), opened);
        push.stop();
        // A task list with MainActivity on top makes the app count as in front, an empty one as
        // behind.
        var task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        for (boolean front : new boolean[] {true, false}) {
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(front ? List.of(task) : List.of());
            // Each row holds the MsgType, the custom payload and the expected title, or null for
            // the ad.
            for (String[] msg : new String[][] {{"1", B102, "三国演义"}, {"1", B108, "三国志平话"}, {"3", AD, null}}) {
                var u = new UMessage();
                u.custom = msg[1];
                u.extra = Map.of("MsgType", msg[0]);
                PushAgent.getInstance(app).mClickHandler.dealWithCustomAction(app, u);
                Intent i = next();
                // In front a click goes straight to MainActivity; behind it goes through
                // WelcomeActivity, whose timed start three seconds later reaches MainActivity
                // after a stop and restart.
                assertEquals((front ? MainActivity.class : WelcomeActivity.class).getName(), i.getComponent().getClassName());
                if (front) {
                    mc.pause().newIntent(i).resume();
                } else {
                    Robolectric.buildActivity(WelcomeActivity.class, i).setup();
                    idle(3);
                    mc.pause().stop().newIntent(next()).restart().resume();
                }
                if (msg[2] != null) {
                    assertEquals(msg[2], top(mc.get()));
                } else {
                    // The ad opens its address with a VIEW intent instead of a page.
                    Intent ad = next();
                    assertEquals(Intent.ACTION_VIEW + AD, ad.getAction() + ad.getDataString());
                }
            }
        }
    }

    @Test
    public void updateDialogForcedFromOwnVersionCode() {
        System.setProperty("umeng.update.version", "1.6.0");
        System.setProperty("umeng.update.log", "修复");
        // With 151 the dialog is cancelable and keeps its later button, so back only closes it;
        // with 152 the later button is hidden and back leaves the dialog up while MainActivity
        // finishes.
        for (String force : new String[] {"151", "152"}) {
            System.setProperty("umeng.ForceUdpateVersionCode", force);
            var m = startMain();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof KwUmengUpdateDialog);
            assertEquals("发现新版本：1.6.0 修复", ((TextView) d.findViewById(R.id.update_version)).getText()
                    + " " + ((TextView) d.findViewById(R.id.update_log)).getText());
            boolean forced = force.equals("152");
            assertEquals(forced ? View.GONE : View.VISIBLE, d.findViewById(R.id.update_later).getVisibility());
            assertEquals(!forced, shadowOf(d).isCancelable());
            // A dialog acts on back when the key comes up after a matching down, so both events
            // are sent.
            for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                d.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
            assertEquals(forced, m.isFinishing());
            assertEquals(forced, d.isShowing());
        }
    }

    @Test
    public void settingsNightModeOnOffThenExit() {
        ModeManager.getInstance().nightMode(false);
        var m = startMain();
        // Step 0 turns night mode on and step 1 off, each through the left icon's popup; step 2
        // picks exit, which must finish the activity and set App.isExiting.
        for (int step = 0; step < 3; step++) {
            m.findViewById(R.id.title_left_icon).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(step < 2 ? R.id.setting_night : R.id.setting_exit).performClick();
            assertEquals(step == 0 ? View.VISIBLE : View.GONE, m.findViewById(R.id.night_model).getVisibility());
            assertEquals(step == 0, ModeManager.getInstance().isNightMode());
        }
        assertTrue(m.isFinishing() && App.isExiting());
    }

    @Test
    public void companionAppDownloadedOrOpened() throws Exception {
        // Makes the floating global_button appear on the home page.
        System.setProperty("umeng.GlobalButton", "1");
        var m = startMain();
        View footer = m.findViewById(R.id.home_footer), button = m.findViewById(R.id.global_button);
        // Five ways into the download: the market dialog's positive button, the first banner page,
        // the footer, a tap on the floating button, and the footer with a failing download address
        // before one that works.
        Runnable[] taps = {() -> {
            CommonUtil.openMarketDialog("完整版", "Test");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }, () -> ((ViewGroup) m.findViewById(R.id.adver_vp)).getChildAt(0).performClick(), footer::performClick, () -> {
            for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 5, 5, 0));
        }, () -> {
            System.setProperty("umeng.DownloadAPK_Url", "http://apk.example/missing.apk");
            footer.performClick();
            // String.valueOf turns a missing toast text into "null", so the check does not throw
            // before any toast appears.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("失败"));
            System.clearProperty("umeng.DownloadAPK_Url");
            footer.performClick();
        }};
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "cn.zenrevik.tingshu.apk");
        for (Runnable tap : taps) {
            tap.run();
            // A second tap while the first download runs must not start another; each round
            // expects one install intent for the file in Downloads.
            footer.performClick(); // while loading
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent i = next();
            assertEquals(Intent.ACTION_VIEW + "file://" + apk + "application/vnd.android.package-archive",
                    i.getAction() + i.getData() + i.getType());
            assertEquals("apk tingshu_full.apk", Files.readString(apk.toPath()));
        }
        // Once a launcher activity is registered for the companion package, the footer opens it
        // instead of downloading.
        var ts = new ComponentName("cn.zenrevik.tingshu", "cn.zenrevik.tingshu.Main");
        var pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(ts);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(ts, launcher);
        footer.performClick();
        assertEquals(ts, next().getComponent());
        // Four rounds download once and the last round twice, counting the failed address, so six
        // requests end in .apk; taps while loading and the final launch add none.
        assertEquals(6, server.requests().stream().filter(r -> r.endsWith(".apk")).count());
    }
}
