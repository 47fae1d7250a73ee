package cn.zenrevik.offprint.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.fragment.HomeFragment;

/**
 * Puts the home page into the page container on a fresh start; a restored activity already has it.
 */
public class MainTabController {

    public MainTabController(FragmentActivity activity, Bundle state) {
        if (state == null) {
            activity.getFragmentManager().beginTransaction().add(R.id.app_child_layout, new HomeFragment()).commit();
        }
    }
}
