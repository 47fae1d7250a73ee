package cn.zenrevik.offprint.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.AppSPUtils;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.offprint.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 自有推送：连接推送服务器，每行一条JSON消息，显示为通知。
 */
public class MessageService extends Service {
    private static final String TAG = "MessageService";
    private static int mNotifyId = 1;
    private Thread mThread;
    private volatile Socket mSocket;
    private volatile boolean mDestroyed = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String ip = AppSPUtils.loadPrefString(Constants.PUSH_IP_KEY, StringUtil.Empty);
        final int port = AppSPUtils.loadPrefInt(Constants.PUSH_PORT_KEY, 0);
        if (StringUtil.isNullOrEmpty(ip) || port <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(ip, port);
                }
            }, TAG);
            mThread.start();
        }
        return START_STICKY;
    }

    private void receive(String ip, int port) {
        Socket socket = new Socket();
        mSocket = socket;
        if (mDestroyed) {
            return;
        }
        try {
            socket.connect(new InetSocketAddress(ip, port), 10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    final JSONObject json = new JSONObject(line);
                    App.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(json);
                        }
                    });
                } catch (JSONException e) {
                    AppLog.e(TAG, "bad message:" + line);
                }
            }
        } catch (IOException e) {
            AppLog.e(TAG, "push closed:" + e);
        } finally {
            close(socket);
        }
    }

    private void showNotification(JSONObject json) {
        int id = mNotifyId++;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", json.optInt("type"));
        intent.putExtra("data", json.optString("data"));
        PendingIntent pi = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(json.optString("title"))
                .setContentText(json.optString("text"))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(id, notification);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        Socket socket = mSocket;
        if (socket != null) {
            close(socket);
        }
    }
}
