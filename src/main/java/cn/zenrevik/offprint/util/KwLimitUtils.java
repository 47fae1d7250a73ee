/*
 * A singleton whose init resets GlobalData's mobile-network tip flag, so the tip can show once
 * again.
 */
package cn.zenrevik.offprint.util;

/**
 * 每次启动只提示一次的限制
 */
public class KwLimitUtils {
    private static final KwLimitUtils mIns = new KwLimitUtils();

    public static KwLimitUtils getIns() {
        return mIns;
    }

    public void init() {
        GlobalData.PLAY_MOBILE_TIP = false;
    }
}
