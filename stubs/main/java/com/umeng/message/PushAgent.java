// Stand-in for the Umeng push SDK (not served): keeps the click handler so a run can deliver a click.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;

    public UmengNotificationClickHandler mClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public void enable() {
        Log.i(TAG, "enable");
    }

    public void onAppStart() {
        Log.i(TAG, "app start");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }
}
