// Stand-in for the Umeng push SDK (not served): keeps the click handler so a run can deliver a click.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent sInstance = new PushAgent();

    public UmengNotificationClickHandler mClickHandler;

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; Umeng's enable registers the device for push.
     */
    public void enable() {
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }
}
