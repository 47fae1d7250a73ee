/*
 * Debounces actions by key: a shared map records when each key last passed, and any call for that
 * key inside the window is refused.
 */
package cn.zenrevik.offprint.util;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * 防止同一操作在短时间内重复执行
 */
public class MultiOperationUtil {
    private static final long DEFAULT_MS = 500;
    private static final HashMap<String, Long> mLastTimes = new HashMap<String, Long>();

    public static boolean CanExecute(String key) {
        return CanExecute(key, DEFAULT_MS);
    }

    /**
     * 距上次通过不少于 ms 毫秒（或从未通过）时返回 true，并记下此刻
     */
    public static synchronized boolean CanExecute(String key, long ms) {
        // elapsedRealtime is monotonic, so changing the wall clock does not shift the window.
        long now = SystemClock.elapsedRealtime();
        Long last = mLastTimes.get(key);
        if (last != null && now - last < ms)
            return false;
        mLastTimes.put(key, now);
        return true;
    }
}
