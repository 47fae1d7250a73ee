/*
 * Adds the home page to the main content container when the activity is created fresh.
 */
package cn.zenrevik.offprint.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.fragment.HomeFragment;

public class MainTabController {

    public MainTabController(FragmentActivity activity, Bundle state) {
        if (state == null) { // a restored activity has it already
            // commit is asynchronous, so the page appears once the transaction runs.
            activity.getFragmentManager().beginTransaction().add(R.id.app_child_layout, new HomeFragment()).commit();
        }
    }
}
