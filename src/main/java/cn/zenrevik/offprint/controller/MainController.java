/*
 * Handles the main activity's back key and a full app exit. Back pops a page while the fragment
 * back stack has entries and otherwise finishes the activity. appExit stops playback and both
 * services before exiting the app and ending the process.
 */
package cn.zenrevik.offprint.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.player.KwPlayer;
import cn.zenrevik.offprint.pushservice.MessageService;
import cn.zenrevik.offprint.service.KwService;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;

public class MainController {
    private FragmentActivity mActivity;

    public MainController(FragmentActivity activity, Bundle state) {
        mActivity = activity;
    }

    public void keyBackEvent() {
        if (mActivity.getFragmentManager().getBackStackEntryCount() > 0) {
            NavigationUtils.pageBack();
        } else {
            mActivity.finish();
        }
    }

    public static void appExit(Activity activity) {
        // Playback is stopped before the service that hosts it is stopped.
        KwPlayer.getIns().stop();
        activity.stopService(new Intent(activity, KwService.class));
        activity.stopService(new Intent(activity, MessageService.class));
        App.Exit();
        UMengUtil.killProcess();
        activity.finish();
    }
}
