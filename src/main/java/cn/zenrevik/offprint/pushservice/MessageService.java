/*
 * Background service that reads a push server address from preferences, opens one socket on a
 * worker thread, and turns each line received into a notification. The worker parses each line as
 * JSON and posts it to the main handler. There, showNotification builds a notification whose tap
 * opens MainActivity with the message type and data as extras. onDestroy closes the socket, which
 * ends the read loop; mSocket is the state these paths share.
 */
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
import cn.zenrevik.offprint.util.AppSPUtils;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.offprint.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Scanner;

/**
 * 自有推送：连接推送服务器，每行一条JSON消息，显示为通知。
 */
public class MessageService extends Service {
    /**
     * Static, so ids keep rising across service instances; each notification and its PendingIntent
     * get their own id, and a new message does not replace an older one.
     */
    private static int mNotifyId = 1;
    private Socket mSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String ip = AppSPUtils.loadPrefString(Constants.PUSH_IP_KEY, StringUtil.Empty);
        final int port = AppSPUtils.loadPrefInt(Constants.PUSH_PORT_KEY, 0);
        // With no address or port configured, the service stops and asks not to be restarted.
        if (ip.isEmpty() || port <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Repeated start commands reuse the existing connection instead of opening another.
        if (mSocket == null) {
            // onDestroy关闭它即结束接收线程
            mSocket = new Socket();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(ip, port);
                }
            }).start();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void receive(String ip, int port) {
        try {
            // 10000 ms connect timeout; a failure lands in the outer catch and the thread ends.
            mSocket.connect(new InetSocketAddress(ip, port), 10000);
            Scanner scanner = new Scanner(mSocket.getInputStream(), "UTF-8");
            // Blocks until a full line arrives, and returns false once the stream ends or fails,
            // which ends the thread.
            while (scanner.hasNextLine()) {
                try {
                    final JSONObject json = new JSONObject(scanner.nextLine());
                    // Notifications are built on the main thread, not the socket thread.
                    App.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(json);
                        }
                    });
                } catch (JSONException e) {
                    // 跳过坏消息
                }
            }
        } catch (IOException e) {
        }
    }

    private void showNotification(JSONObject json) {
        int id = mNotifyId++;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Missing fields become 0 or an empty string through optInt and optString.
        intent.putExtra("type", json.optInt("type"));
        intent.putExtra("data", json.optString("data"));
        // Using id as the request code keeps each PendingIntent separate. With a shared code,
        // FLAG_UPDATE_CURRENT would let later extras overwrite earlier ones.
        PendingIntent pi = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(json.optString("title"))
                .setContentText(json.optString("text"))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
        }
    }
}
