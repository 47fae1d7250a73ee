/*
 * Hosts the main screen: onCreate sets up the window, a draggable floating download button,
 * remotely configured DNS and content filtering, push service settings, the controllers and the
 * media button receiver. Launch and later intents are kept in mIntent and handled in onPostResume
 * by dealMsg, which either starts book playback or routes a push message to a book detail fragment
 * or an external link. Key presses go to the main and play controllers. onSaveInstanceState and
 * onDestroy both test the "SaveInstanceState" key, and that test decides whether onDestroy runs
 * the full app exit or only unregisters the media button receiver.
 */
package cn.zenrevik.offprint.view;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.controller.MainController;
import cn.zenrevik.offprint.controller.MainDownloadController;
import cn.zenrevik.offprint.controller.MainPlayController;
import cn.zenrevik.offprint.controller.MainTabController;
import cn.zenrevik.offprint.data.ModeManager;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.fragment.BookPlaylistTabFrg;
import cn.zenrevik.offprint.media.CapabilitiesTest;
import cn.zenrevik.offprint.media.MediaBtnReceiver;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.IAppObserver;
import cn.zenrevik.offprint.parser.BookParser;
import cn.zenrevik.offprint.pushservice.MessageService;
import cn.zenrevik.offprint.service.KwService;
import cn.zenrevik.offprint.simplenetwork.DownloadAPK;
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.AppSPUtils;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.CommonUtil;
import cn.zenrevik.offprint.util.Constants;
import cn.zenrevik.offprint.util.DeviceUtils;
import cn.zenrevik.offprint.util.KwLimitUtils;
import cn.zenrevik.offprint.util.MultiOperationUtil;
import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.offprint.util.UMengUtil;
import cn.zenrevik.tingshudxb.ui.tool.DragOnTouchListener;
import cn.zenrevik.tingshudxb.ui.utils.DensityUtils;
import cn.zenrevik.tingshudxb.ui.utils.NavigationUtils;
import cn.zenrevik.tingshudxb.ui.utils.ShortCutUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements IWeiboHandler.Response {
    /**
     * Set to the most recently created activity at the start of onCreate; helpers in this class
     * pass it as the context for dp conversion and the package check.
     */
    public static MainActivity Instance;
    private MainController mMainController;  //主页面逻辑处理
    private MainPlayController mMainPlayCtrl;
    /**
     * Static, so every instance registers and unregisters the same receiver object.
     */
    public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();
    private MainTabController mMainTabController;
    private Intent mIntent;
    public static boolean isOpenBaiduAd=false;


    /**
     * Static flag read from the remote "GlobalButton" setting; once the close button clears it,
     * showGlobalButton no longer makes the button visible.
     */
    public static boolean showGlobalButton = true;

    private RelativeLayout globalButton;
    /**
     * True when the package named by R.string.app_tingsu_package is installed; this hides the
     * floating button and drives the one-time install event in onResume.
     */
    public boolean isInstallTS;

    @SuppressWarnings("deprecation")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Instance is set before anything else because isInstallTS and the floating button's dp
        // conversions read it.
        super.onCreate(savedInstanceState);
        Instance = this;
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppContext.initUIPart(this);
        UMengUtil.activityInit(this);
        KwLimitUtils.getIns().init();
        setContentView(R.layout.main_activity);
        isInstallTS = CommonUtil.checkApkExist(Instance, CommonUtil.getString(R.string.app_tingsu_package));
        // screen must exist before globalButton(), whose layout code reads its width and height.
        screen = new CommonUtil.Screen();
        globalButton();
        statusBar();
        this.initFilter();
        DeviceUtils.check(7);
        CapabilitiesTest.initSupport(this);

        KwService.connect();

        // Creates mMainPlayCtrl, which dealMsg needs when onPostResume runs.
        initController(savedInstanceState);
        createShortCut();

        initPushServer();
        registerMediaBtnReceiver(true);

        // Kept so that onPostResume can handle the launch intent after the UI is ready.
        mIntent = getIntent();
        UMengUtil.updateCheck(this);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void statusBar() {
        View app_statusbar = findViewById(R.id.app_statusbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With translucent bars the layout draws under the status bar, so this placeholder
            // view is sized to the bar's height to push content below it.
            app_statusbar.getLayoutParams().height = this.getStatusBarHeight();
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private CommonUtil.Screen screen;

    private void globalButton() {
        // Only the exact string "1" turns the button on; a missing setting falls back to "0",
        // which leaves it off.
        showGlobalButton = "1".equals(UMengUtil.getSetting(
                "GlobalButton", "0"));

        globalButton = (RelativeLayout) this.findViewById(R.id.global_button);

        this.setGlobalButtonLayoutParam();
        ImageView openmarket = (ImageView) this.findViewById(R.id.openmarket);
        openmarket.setBackgroundResource(R.anim.anim_global_button);
        AnimationDrawable animationDrawable = (AnimationDrawable) openmarket
                .getBackground();
        animationDrawable.start();
        // The drag listener moves the button and reports a tap as onClick, which starts the
        // download and shows a toast only when downloadAPK returns true.
        globalButton.setOnTouchListener(new DragOnTouchListener() {
            @Override
            public void onClick() {
                if (DownloadAPK.downloadAPK("GlobalButton")) {
                    AppUtils.showToast("稍等片刻下载完毕");
                }
            }
        });

        this.findViewById(R.id.global_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGlobalButton = false;
                        hideGlobalButton();
                    }
                });
        // Shown only when the remote setting allows it and the target package is not installed.
        if (showGlobalButton && !isInstallTS) {
            this.showGlobalButton();
        } else {
            this.hideGlobalButton();
        }
    }

    public void setGlobalButtonLayoutParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) globalButton
                .getLayoutParams();
        // Uses the position saved under sp_dragX/sp_dragY, or else a default 100dp from the right
        // edge and 100dp above mid-height; for example 1080x1920 px at density 3 gives leftMargin
        // 780 and topMargin 660.
        layoutParams.leftMargin = AppSPUtils.loadPrefInt("sp_dragX",
                screen.mScreenWidth - DensityUtils.dip2px(Instance ,  100));
        layoutParams.topMargin = AppSPUtils.loadPrefInt("sp_dragY",
                screen.mScreenHeight / 2 -  DensityUtils.dip2px(Instance , 100));
        globalButton.setLayoutParams(layoutParams);
    }

    public void showGlobalButton() {
        // The layout is reapplied even when the button stays hidden.
        if (showGlobalButton)
            globalButton.setVisibility(View.VISIBLE);
        setGlobalButtonLayoutParam();
    }

    public void hideGlobalButton() {
        globalButton.setVisibility(View.GONE);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initPushServer() {
        // 启动消息服务
        Intent msg_server = new Intent(this, MessageService.class);
        startService(msg_server);

        String server_ip = UMengUtil.getSetting(
                Constants.PUSH_IP_UMENG_KEY, StringUtil.Empty);
        // A remote IP or port overwrites the stored one only when it is non-empty, so an absent
        // setting keeps the last saved value.
        if (!StringUtil.isNullOrEmpty(server_ip)) {
            AppSPUtils.savePrefString(Constants.PUSH_IP_KEY, server_ip);
        }

        try {
            String server_port_str = UMengUtil.getSetting(
                    Constants.PUSH_PORT_UMENG_KEY, StringUtil.Empty);
            if (!StringUtil.isNullOrEmpty(server_port_str)) {
                // A non-numeric port throws here and the catch below ignores it, leaving the
                // stored port unchanged.
                int server_port = Integer.parseInt(server_port_str);
                AppSPUtils.savePrefInt(Constants.PUSH_PORT_KEY, server_port);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 创建固定的Controller
     *
     * @param savedInstanceState
     */
    private void initController(Bundle savedInstanceState) {
        // Both controllers take savedInstanceState so they can restore their state after the
        // system recreates the activity.
        mMainController = new MainController(this, savedInstanceState);
        mMainTabController = new MainTabController(this, savedInstanceState);
        mMainPlayCtrl = MainPlayController.instance(this);
        mMainPlayCtrl.init();
        MainDownloadController.instance(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
        if (mIntent == null)
            return;
        int type = intent.getIntExtra("type", -1);
        // Type 1000 is handled at once and mIntent is cleared, so onPostResume does not handle it
        // again; any other type waits for onPostResume.
        if (type == 1000) {
            dealMsg(mIntent);
            mIntent = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        dealMsg(mIntent);
        mIntent = null;
    }

    /**
     * 处理启动或新传入的Intent
     **/
    public void dealMsg(Intent intent) {
            if (intent == null) return;
        int type = intent.getIntExtra("type", -1);
        // An intent with no "type" extra reads as -1 and is treated as a playback request.
        if (type <=-1){
           mMainPlayCtrl.startPlayBook(intent);
            return;
        }
        // Type 1000 only logs the notification open; every other type passes its "data" JSON or
        // URI on to dealPushMsg.
        if (type == 1000) {
            UMengUtil.sendUMengEvent("PushNotification",
                    "open_msg");
        } else {
            String jsStr = intent.getStringExtra("data");
            this.dealPushMsg(type, jsStr);
        }
    }

    /**
     * 处理PUSH消息
     * @param type 1:推送书籍；2：欢迎页面书籍；3：广告消息
     */
    private void dealPushMsg(int type, String jsStr) {
        // Types outside 1 to 3 are ignored.
        switch (type) {
            case 1:
                this.NavigateToBookDetail(jsStr, type,"推送");
                break;
            case 2:
                this.NavigateToBookDetail(jsStr, type, "欢迎页面");
                break;
            case 3:
                this.dealAdMsg(jsStr);
                break;
        }
    }

    private void NavigateToBookDetail(String jsStr, int type, String source) {
        try {
            // Bad JSON or a null parse result leaves the current screen as it is.
            JSONObject json = new JSONObject(jsStr);
            BookBean book = BookParser.Network.parse(json);
            if (book != null) {
                NavigationUtils.navigate(R.id.app_child_layout,new BookPlaylistTabFrg(book));
            }
        } catch (JSONException e) {
        }
    }

    private void dealAdMsg(String jsStr) {
        // The payload is used directly as a URI and opened by any app that can view it; the click
        // is logged after the activity starts.
        Uri uri = Uri.parse(jsStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);

        UMengUtil.sendUMengEvent("Welcome_Ad_Click", jsStr);
    }

    /**
     * 注册耳机线控广播
     **/
    private void registerMediaBtnReceiver(boolean register) {
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_MEDIA_BUTTON);
        // Maximum priority ranks this receiver first among the ordered broadcast's receivers for
        // media button events.
        filter.setPriority(Integer.MAX_VALUE);
        if (register)
            registerReceiver(mediaBtnReceiver, filter);
        else
            unregisterReceiver(mediaBtnReceiver);
        // Called for both registration and unregistration, so the receiver's enabled state follows
        // the register flag.
        MediaBtnReceiver.toggleEnable(this, register);
    }

    // 检查是否需要开启过滤
    private void initFilter() {
        try {
            String ip_umeng = UMengUtil.getSetting("kw_dns_server_key",
                    R.string.kw_dns_server);
            String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
            Pattern pattern = Pattern.compile(regex);
            if (pattern.matcher(ip_umeng).matches()) {
                // 判断DNS Ip地址格式是否正确
                AppSPUtils.savePrefString("kw_dns_server_key", ip_umeng);
            }
            else {
                // A missing or malformed remote address is replaced by a fixed default, so the
                // stored key always holds a valid pattern.
                AppSPUtils.savePrefString("kw_dns_server_key", "203.0.113.13");
            }

            PackageInfo packInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packInfo != null)
                Constants.SP_START_MINS = packInfo.versionName + "sp_start_mills";
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                AppContext.UMENG_CHANNEL_STR = appInfo.metaData
                        .getString("UMENG_CHANNEL");
                if (AppContext.UMENG_CHANNEL_STR == null) {
                    // Falls back to integer meta-data when the channel is not a string; a missing
                    // value becomes "-1".
                    AppContext.UMENG_CHANNEL_STR = appInfo.metaData.getInt(
                            "UMENG_CHANNEL", -1) + "";
                }
            }
            String mins_str = UMengUtil.getSetting("FilterMins", R.string.filter_mins);
            if (mins_str != null && !mins_str.equals(""))
                Constants.FLITER_EXPIRE_TIME = Integer.parseInt(mins_str);
            // Minutes since the epoch, the unit that FLITER_EXPIRE_TIME is compared in.
            int curr_mins = (int) (System.currentTimeMillis() / 60000);
            int first_start_mins = AppSPUtils.loadPrefInt(
                    Constants.SP_START_MINS, 0);

            // 判断是否过期
            if (first_start_mins == 0
                    || (curr_mins - first_start_mins < Constants.FLITER_EXPIRE_TIME)) {
                if (first_start_mins == 0)
                    AppSPUtils.savePrefInt(Constants.SP_START_MINS, curr_mins);
                // 判断市场
                String markets_arr = UMengUtil.getSetting(
                        "FilterMarket", R.string.filter_market);
                if (markets_arr != null && !markets_arr.equals("")) {
                    // A plain substring test of the channel against the whole setting text.
                    if (markets_arr.contains(AppContext.UMENG_CHANNEL_STR)) {
                        Constants.HAS_FILTER = true;
                        // 过滤书籍
                        String books_arr = UMengUtil.getSetting(
                                "FilterBooksId", R.string.filter_book);
                        if (books_arr != null && !books_arr.equals("")) {
                            // IDs are separated by '|' and each one must parse as an int.
                            String[] books_ids = books_arr.split("\\|");
                            for (String id : books_ids) {
                                Constants.FILTER_BOOKS.add(Integer.parseInt(id));
                            }
                        }
                        // 过滤书籍关键字
                        String books_text = UMengUtil.getSetting(
                                "FilterBooksText", R.string.filter_booktext);
                        if (books_text != null && !books_text.equals("")) {
                            // Keywords are separated by '|' and replace any earlier array.
                            Constants.FILTER_BOOKTEXT = books_text.split("\\|");
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 内存不足时内存被系统回收
     **/
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records a call under the key that onDestroy tests with a larger argument; that later
        // test picks the exit path.
        MultiOperationUtil.CanExecute("SaveInstanceState", 1);
        try {
            // Tells every registered app observer, synchronously, that the system may kill this
            // activity.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
                    new MessageManager.Caller<IAppObserver>() {
                        @Override
                        public void call() {
                            this.ob.IAppObserver_OnSysKillActivity();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        try {
            switch (keyCode) {
                // Search is consumed and does nothing.
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back is always consumed here, so the default finish() never runs; the main
                    // controller decides what back does.
                    mMainController.keyBackEvent();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP://音量+
                    // Volume keys are consumed and passed to the play controller instead of the
                    // default handler.
                    mMainPlayCtrl.onSysVolChanged(true);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN://音量-
                    mMainPlayCtrl.onSysVolChanged(false);
                    break;

                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        } catch (Exception e) {
            // Any controller failure falls back to default key handling instead of crashing.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reconnects each time the activity resumes, in case the service connection was lost while
        // in the background.
        KwService.connect();
        // onCreate registered it already: unregister first, so that it stays registered once
        this.registerMediaBtnReceiver(false);
        this.registerMediaBtnReceiver(true);
        MobclickAgent.onResume(this.getApplicationContext());
        boolean has_record_kw_tingshu = AppSPUtils.loadPrefBoolean(
                "Record_KwTingShu", false);
        // The flag is saved only once the package is seen, so the check repeats on every resume
        // until then and the event is sent once.
        if (!has_record_kw_tingshu) {
            if (isInstallTS) {
                UMengUtil.sendUMengEvent("Exist_KwTingShu",
                        "yes");
                AppSPUtils.savePrefBoolean("Record_KwTingShu", true);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getApplicationContext());
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // The full exit runs only when the "SaveInstanceState" test passes; otherwise only the
        // media button receiver is released.
        if (MultiOperationUtil.CanExecute("SaveInstanceState", 300)) {
            MainController.appExit(this);
        } else {
            this.registerMediaBtnReceiver(false);
        }
        // Runs on both paths, after the exit decision.
        mMainPlayCtrl.onDestroy();

    }

    /**
     * 创建桌面快捷方式
     */
    private void createShortCut() {
        try {
            // The flag is saved only after create succeeds, so a failed attempt is retried on the
            // next launch.
            boolean is_created = AppSPUtils.loadPrefBoolean("created_shortcut", false);
            if (is_created) return;
            ShortCutUtils.Instance.create(
                    this.getString(R.string.app_name),
                    R.drawable.app_logo);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("MainActivity", "创建桌面快捷方式失败");
            return;
        }
        AppSPUtils.savePrefBoolean("created_shortcut", true);
    }

    public final void setNightModel(boolean b) {
        LinearLayout night_model = (LinearLayout) findViewById(R.id.night_model);
        // When the overlay view is absent, the night mode in ModeManager is left unchanged.
        if (night_model != null) {
        if (b) {
            night_model.setVisibility(View.VISIBLE);
            ModeManager.getInstance().nightMode(true);
        } else {
            night_model.setVisibility(View.GONE);
            ModeManager.getInstance().nightMode(false);
        }
        }
    }

    /**
     * 获得屏幕当前亮度值
     */
    public static int getScreenBrightness(FragmentActivity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        int defVal = 0;
        try {
            // Returns the system brightness value (0 to 255), or 0 when the setting is not found.
            defVal = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
    }

}
