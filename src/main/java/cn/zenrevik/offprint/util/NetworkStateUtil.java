/*
 * Wraps the system ConnectivityManager to report whether a network is connected, whether it is
 * mobile data, and its type name. init must run first, because every query goes through the cached
 * manager.
 */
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

    public static boolean isAvailable() {
        NetworkInfo info = mConnManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobile() {
        // The type is checked only when connected, so a network that is still connecting never
        // counts as mobile.
        return isAvailable() && mConnManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getNetworkTypeName() {
        NetworkInfo info = mConnManager.getActiveNetworkInfo();
        // Gives "NONE" when there is no active network, otherwise the platform's own type name.
        return info == null ? "NONE" : info.getTypeName();
    }
}
