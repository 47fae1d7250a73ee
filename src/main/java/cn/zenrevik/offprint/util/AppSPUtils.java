/*
 * Typed load and save helpers over one private SharedPreferences file, fetched from the App
 * context on every call. Saves use apply(), which updates memory at once and writes to disk later,
 * so a load right after a save sees the new value.
 */
package cn.zenrevik.offprint.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.offprint.App;

/**
 * 应用唯一的 SharedPreferences
 */
public class AppSPUtils {
    private static final String SP_NAME = "offprint";

    private static SharedPreferences getSP() {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int loadPrefInt(String key, int defVal) {
        // A key stored with another type throws ClassCastException.
        return getSP().getInt(key, defVal);
    }

    public static void savePrefInt(String key, int value) {
        getSP().edit().putInt(key, value).apply();
    }

    public static boolean loadPrefBoolean(String key, boolean defVal) {
        return getSP().getBoolean(key, defVal);
    }

    public static void savePrefBoolean(String key, boolean value) {
        getSP().edit().putBoolean(key, value).apply();
    }

    public static String loadPrefString(String key, String defVal) {
        return getSP().getString(key, defVal);
    }

    public static void savePrefString(String key, String value) {
        getSP().edit().putString(key, value).apply();
    }
}
