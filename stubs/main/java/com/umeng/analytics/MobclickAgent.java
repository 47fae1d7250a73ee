// Stand-in for the Umeng analytics SDK (not served): logs what it gets; online settings come from System properties "umeng.<key>".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class MobclickAgent {
    public static void setSessionContinueMillis(long ms) {
        log("session continue", ms);
    }

    /**
     * Only logs; Umeng's SDK fetches the online settings here.
     */
    public static void updateOnlineConfig(Context context) {
        log("update online config");
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key);
    }

    public static void onResume(Context context) {
        log("resume");
    }

    public static void onPause(Context context) {
        log("pause");
    }

    public static void onKillProcess(Context context) {
        log("kill process");
    }

    public static void reportError(Context context, String error) {
        log("error", error);
    }

    public static void onEvent(Context context, String eventId) {
        log("event", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event", eventId, label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        log("event", eventId, map);
    }

    /**
     * Every call ends here, so nothing is sent, unlike the SDK, which reports to Umeng's servers.
     */
    private static void log(Object... what) {
        Log.i("MobclickAgent", Arrays.toString(what));
    }
}
