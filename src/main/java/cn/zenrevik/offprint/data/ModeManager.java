/*
 * Process-wide night-mode flag, false at start and held only in memory, so it resets with the
 * process.
 */
package cn.zenrevik.offprint.data;

/**
 * 夜间模式状态。
 */
public class ModeManager {
    private static final ModeManager mIns = new ModeManager();
    private boolean mNightMode = false;

    public static ModeManager getInstance() {
        return mIns;
    }

    public void nightMode(boolean b) {
        mNightMode = b;
    }

    public boolean isNightMode() {
        return mNightMode;
    }
}
