package cn.zenrevik.offprint.data;

import cn.zenrevik.offprint.util.AppSPUtils;

/**
 * 夜间模式状态。
 */
public class ModeManager {
    private static ModeManager mIns;
    private boolean mNightMode = false;

    public static ModeManager getInstance() {
        if (mIns == null) {
            mIns = new ModeManager();
        }
        return mIns;
    }

    public void nightMode(boolean b) {
        mNightMode = b;
        AppSPUtils.savePrefBoolean("night_mode", b);
    }

    public boolean isNightMode() {
        return mNightMode;
    }
}
