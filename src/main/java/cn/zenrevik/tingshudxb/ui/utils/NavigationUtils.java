package cn.zenrevik.tingshudxb.ui.utils;

import android.app.Fragment;
import android.app.FragmentManager;

import cn.zenrevik.offprint.view.MainActivity;

/**
 * 页面跳转: pages are added over the current one on the back stack of MainActivity.
 */
public class NavigationUtils {

    public static void navigate(int containerId, Fragment fragment) {
        FragmentManager fm = MainActivity.Instance.getFragmentManager();
        fm.beginTransaction().add(containerId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** 返回上一页 */
    public static void pageBack() {
        MainActivity.Instance.getFragmentManager().popBackStack();
    }
}
