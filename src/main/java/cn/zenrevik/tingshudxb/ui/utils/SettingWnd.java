/*
 * A singleton popup below an anchor view with two items: a switch between night and day mode, and
 * exit. Each showWnd inflates a fresh layout and replaces mPopup. onClick dismisses that popup and
 * then acts through MainActivity.Instance, so the activity must exist.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.controller.MainController;
import cn.zenrevik.offprint.data.ModeManager;
import cn.zenrevik.offprint.view.MainActivity;

/**
 * 设置弹窗: 夜间模式与退出
 */
public class SettingWnd implements View.OnClickListener {

    private static final SettingWnd mInstance = new SettingWnd();
    private PopupWindow mPopup;

    public static SettingWnd instance() {
        return mInstance;
    }

    public void showWnd(View anchor) {
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.setting_wnd, null);
        TextView night = (TextView) view.findViewById(R.id.setting_night);
        // The label names the mode a tap will switch to, not the current one.
        night.setText(ModeManager.getInstance().isNightMode() ? "日间模式" : "夜间模式");
        night.setOnClickListener(this);
        view.findViewById(R.id.setting_exit).setOnClickListener(this);

        // The last argument makes the popup focusable, so it receives key events such as Back.
        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景才能点击外部关闭
        mPopup.setBackgroundDrawable(new ColorDrawable(
                anchor.getResources().getColor(R.color.page_bg)));
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Dismiss first, so the popup is gone before the mode switch or the exit runs.
        mPopup.dismiss();
        if (v.getId() == R.id.setting_night) {
            // The mode is read at click time, so the switch always flips the current state.
            MainActivity.Instance.setNightModel(!ModeManager.getInstance().isNightMode());
        } else if (v.getId() == R.id.setting_exit) {
            MainController.appExit(MainActivity.Instance);
        }
    }
}
