/*
 * Asks the launcher to add a home-screen shortcut that opens WelcomeActivity. It does this by
 * broadcasting the install-shortcut intent with a name, an icon and a launch intent.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.welcome.WelcomeActivity;

/**
 * 桌面快捷方式
 */
public class ShortCutUtils {

    public static final ShortCutUtils Instance = new ShortCutUtils();

    public void create(String name, int iconRes) {
        Context ctx = App.getContext();
        Intent launch = new Intent(ctx, WelcomeActivity.class);
        // ACTION_MAIN with the launcher category makes the shortcut start the app the way its
        // launcher icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(ctx, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks launchers that honour this extra not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        ctx.sendBroadcast(shortcut);
    }
}
