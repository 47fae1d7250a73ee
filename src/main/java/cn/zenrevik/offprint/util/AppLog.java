/*
 * Thin wrappers over android.util.Log; a null message logs as "null".
 */
package cn.zenrevik.offprint.util;

import android.util.Log;

public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
