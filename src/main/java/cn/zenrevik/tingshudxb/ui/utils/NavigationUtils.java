/*
 * Fragment navigation on the single MainActivity instance: navigate adds a fragment over the
 * current one in a back-stack transaction, and pageBack pops the latest.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.app.Fragment;
import android.app.FragmentManager;

import cn.zenrevik.offprint.view.MainActivity;

/**
 * 页面跳转: 新页面加在当前页之上并入返回栈
 */
public class NavigationUtils {

    public static void navigate(int containerId, Fragment fragment) {
        FragmentManager fm = MainActivity.Instance.getFragmentManager();
        // add keeps the page below alive underneath. commitAllowingStateLoss lets the commit run
        // even after the activity has saved its state, and the transaction may then be lost on
        // restore.
        fm.beginTransaction().add(containerId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public static void pageBack() {
        MainActivity.Instance.getFragmentManager().popBackStack();
    }
}
