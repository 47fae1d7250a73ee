package cn.zenrevik.offprint.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.offprint.App;

@SuppressWarnings("deprecation")
public class NetworkStateUtil {
    private static ConnectivityManager mConnManager;

    public static void init() {
        mConnManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getInfo() {
        if (mConnManager == null && App.getContext() != null)
            init();
        return mConnManager == null ? null : mConnManager.getActiveNetworkInfo();
    }

    public static boolean isAvaliable() {
        NetworkInfo info = getInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobile() {
        NetworkInfo info = getInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getNetworkTypeName() {
        NetworkInfo info = getInfo();
        return info == null ? "NONE" : info.getTypeName();
    }
}
