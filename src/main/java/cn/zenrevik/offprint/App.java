/*
 * Sets up app-wide services once when the process starts and exposes process-wide state through
 * static accessors. onCreate stores the instance and runs init. init installs a crash handler,
 * initialises the context, image loading, network monitoring, local data and file cache, then
 * registers a push notification click handler. The running flag is set only after every init step
 * returns, and Exit only raises the exiting flag, so isRunning combines both. The wake lock
 * helpers keep one partial wake lock per App instance, created lazily on the first acquire.
 */
package cn.zenrevik.offprint;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import cn.zenrevik.offprint.cache.FileCache;
import cn.zenrevik.offprint.data.LocalDataMgr;
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.DirUtils;
import cn.zenrevik.offprint.util.KwDate;
import cn.zenrevik.offprint.util.NetworkStateUtil;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.offprint.welcome.WelcomeActivity;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class App extends Application {
    /**
     * Captured when this class is initialised, normally on the main thread when the framework
     * creates the application, so it holds that thread's id.
     */
    private static long mainThreadID = Thread.currentThread().getId();
    /**
     * The no-argument Handler binds to the Looper of that same initialising thread, so runnables
     * posted to it run there.
     */
    private static Handler mainThreadHandler = new Handler();
    private static boolean _isExiting = false;
    private static String TAG = "App";
    private static App instance;
    private static boolean inited;
    private PowerManager.WakeLock _wakeLock = null;

    public static App getContext() {
        return instance;
    }

    /**
     * Only sets a flag. Nothing here stops work, but isRunning reports false from then on.
     */
    public static void Exit() {
        _isExiting = true;
    }

    public static boolean isExiting() {
        return _isExiting;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    /**
     * 当程序起来后且没退出时的状态
     */
    public static boolean isRunning() {
        return !_isExiting && inited;
    }

    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before init so that code reached from init can already call getContext.
        instance = this;
        init();
    }

    @Override
    public void onLowMemory() {
        // 低内存处理
        AppLog.e(TAG, "lowMemory");
        super.onLowMemory();
        System.gc();
    }

    public void acquireWakeLock() {
        // The lock is created only once; if creation or the first acquire throws, the field stays
        // null and the next call tries again. Wake locks are reference counted by default, so each
        // acquire needs a matching release.
        if (_wakeLock == null) {
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        this.getClass().getName());
                _wakeLock.acquire();
            } catch (Exception e) {
                _wakeLock = null;
            }
        } else
            _wakeLock.acquire();
    }

    public void releaseWakeLock() {
        // isHeld keeps this from releasing a lock that is not held, which would throw; each call
        // drops one count.
        if (_wakeLock != null && _wakeLock.isHeld())
            _wakeLock.release();
    }

    /**
     * inited is set last, so an exception in any step leaves isRunning false.
     */
    private void init() {
        // Installed before anything else so that a failure in any later init step is still written
        // as a crash report.
        Thread.setDefaultUncaughtExceptionHandler(new KuwoExceptionHandler());
        AppContext.init(this);
        ImageLoaderUtils.init(this);
        // 初始化网络状态监控
        NetworkStateUtil.init();
        LocalDataMgr.getIns().init();
        FileCache.getIns().init();

        initUmMsg();
        inited = true;
    }

    public void initUmMsg() {

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setDebugMode(false);
        // Handles custom-action notification clicks by opening MainActivity when the app is in
        // front and that activity exists, otherwise WelcomeActivity. The intent carries the
        // message's custom payload under data and an integer MsgType under type.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                Intent intent = new Intent();
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                System.out.println("" + msg.text);
                if (msg != null) {
                    intent.putExtra("data", msg.custom);
                    // Defaults to 0 when the extra is missing or is not an integer; for example a
                    // MsgType of 3 gives 3, while a non-numeric value leaves 0.
                    int msgType = 0;
                    if (msg.extra != null && msg.extra.containsKey("MsgType")) {
                        try {
                            msgType = Integer.parseInt(msg.extra.get("MsgType"));
                        } catch (Throwable e) {

                        }
                    }
                    intent.putExtra("type", msgType);
                }
                if (isForeground()
                        && MainActivity.Instance != null) {
                    intent.setClass(App.this, MainActivity.class);
                } else {
                    intent.setClass(App.this, WelcomeActivity.class);
                }
                startActivity(intent);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Reports whether the top activity of the most recent task belongs to this package. A missing
     * service, package name, task or activity counts as not in front.
     */
    private boolean isForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();
        if (activityManager == null || packageName == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo == null || taskInfo.isEmpty() || taskInfo.get(0) == null)
            return false;
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if (componentInfo == null)
            return false;

        return packageName.equals(componentInfo
                .getPackageName());
    }

    /**
     * Writes the stack trace to a crash file, waits one second, then kills its own process, so an
     * uncaught exception never returns control to the app.
     */
    private class KuwoExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            throwable.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            logCrash(sw.toString());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        /**
         * The report holds the time, device id, version code, install source, model and OS
         * release, followed by the full trace. It is saved as the formatted crash time plus .txt
         * in the crash directory, which is created first if absent.
         */
        private void logCrash(final String msg) {
            KwDate date = new KwDate();
            String crashtime = date.toFormatString("yyyy-MM-dd-hh-mm-ss");
            StringBuilder buffer = new StringBuilder();
            buffer.append("CRASH time:" + crashtime);
            buffer.append("\nU:" + AppContext.DEVICE_ID);
            buffer.append("\nV:" + AppContext.VERSION_CODE);
            buffer.append("\nSRC:" + AppContext.INSTALL_SOURCE);
            buffer.append("\nDEV:" + Build.MODEL);
            buffer.append("\nSYSVER:" + Build.VERSION.RELEASE);
            buffer.append("\nEXCEPTION:");
            buffer.append("\n" + msg);
            File rootFile = new File(DirUtils.getDirectory(DirUtils.CRASH));
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            File crashFile = new File(rootFile, crashtime + ".txt");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(crashFile);
                // getBytes encodes with the platform default charset.
                fos.write(buffer.toString().getBytes());
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // fos stays null when the file could not be opened, so there is nothing to close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }


    }

}
