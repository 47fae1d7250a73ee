// Stand-in for the Umeng analytics SDK (not served): logs what it gets; online settings come from System properties "umeng.<key>".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setSessionContinueMillis(long ms) {
        Log.i(TAG, "session continue " + ms);
    }

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "update online config");
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause");
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "error: " + error);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }
}
