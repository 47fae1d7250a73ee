/*
 * Started, unbound service with no work of its own. The static mStarted flag, set by connect and
 * cleared in onDestroy, blocks repeated startService calls while the service is running.
 */
package cn.zenrevik.offprint.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.offprint.App;

/**
 * 播放服务，让进程在后台播放时保持运行。
 */
public class KwService extends Service {
    private static boolean mStarted = false;

    // 只启动一次，服务销毁后可再次启动
    public static void connect() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        App app = App.getContext();
        app.startService(new Intent(app, KwService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStarted = false;
    }
}
