/*
 * Wraps the analytics, push and update agents behind static helpers that share one stored Context.
 * activityInit must run before the other helpers, because it stores the Context that event
 * sending, setting lookups and killProcess pass to the SDK. Online config values read through
 * getSetting decide whether showUpdateDialog forces an update. HTTP results enter through
 * sendBugReport: sendHttpResult records an event for every code, and nonzero codes are also
 * formatted by getDetail and handed to sendBugEvent. Play events record their source and, for one
 * fixed source, the category; two of the overloads also post to UserActionTracker.
 */
package cn.zenrevik.offprint.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.zenrevik.offprint.analysis.UserActionTracker;
import cn.zenrevik.offprint.simplenetwork.NetworkError;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.tool.KwUmengUpdateDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class UMengUtil {

    private static final String TAG = "UMENG";
    /**
     * Assigned only in activityInit and null until that runs; the event, setting and kill helpers
     * all read it.
     */
    private static Context mContext;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, one hour.
     */
    private static final int SESSION_CONTINUE_TIME = 1000 * 60 * 60;

    public static void activityInit(Context c) {
        mContext = c;
        MobclickAgent.setSessionContinueMillis(SESSION_CONTINUE_TIME);
        // Refreshes the online config so later getSetting calls can find current values.
        MobclickAgent.updateOnlineConfig(c);
        PushAgent pushAgent = PushAgent.getInstance(c);
        // Push is enabled before onAppStart is reported.
        pushAgent.enable();
        pushAgent.onAppStart();
    }

    // 升级检查方法
    public static void updateCheck(final Context context) {
        try {
            // With the SDK popup turned off, the listener below is the only path that shows an
            // update prompt.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
                    switch (statusCode) {
                    // Any other status code produces no dialog.
                    case 0: // update available
                        showUpdateDialog(context, updateInfo);
                        break;
                    default:
                        break;
                    }
                }
            });
            // Starts the check; the listener runs when the result comes back. Any Throwable from
            // the setup or the check is dropped, so callers never see a failure.
            UmengUpdateAgent.update(context);
        } catch (Throwable e) {

        }
    }

    private static void showUpdateDialog(final Context context, UpdateResponse updateInfo) {
        // Versions the user chose to ignore show nothing.
        if (!UmengUpdateAgent.isIgnore(context, updateInfo)) {
            // A non-null file means the package is already downloaded, and the dialog is told so
            // through its boolean argument.
            File file = UmengUpdateAgent.downloadedFile(context, updateInfo);
            KwUmengUpdateDialog scDialog = new KwUmengUpdateDialog(context, updateInfo, file != null, file);
            // The default "-1" turns forcing off. Integer.parseInt throws on a non-numeric config
            // value.
            int version = Integer.parseInt(getSetting("ForceUdpateVersionCode", "-1"));
            // Example: a config value of 120 forces builds 118 and 120, but not build 121.
            if (version > 0 && AppContext.VERSION_NUM_CODE <= version) {
                scDialog.setForceUpdate(true);
                scDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        // In forced mode, Back closes the whole activity instead of the dialog, so
                        // here the context must be a MainActivity. Returning true consumes the
                        // key.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ((MainActivity) context).finish();
                            return true;
                        }
                        // Other keys keep their default dialog handling.
                        return false;
                    }
                });
            }
            scDialog.show();
        }
    }

    public static String getNetworkType() {
        return NetworkStateUtil.getNetworkTypeName();
    }

    public static void killProcess() {
        MobclickAgent.onKillProcess(mContext);
    }

    public static String getSetting(String key, String defVal) {
        String setting = null;
        try {
            // Null, empty or a thrown error all fall back to defVal, so the result is null only
            // when defVal is null.
            setting = MobclickAgent.getConfigParams(mContext, key);
            if (StringUtil.isNullOrEmpty(setting))
                setting = defVal;
        } catch (Throwable e) {
            setting = defVal;
        }
        return setting;
    }

    /**
     * defResId is a string resource id. Unlike the other overload, exceptions from the SDK
     * propagate here.
     */
    public static String getSetting(String key, int defResId) {
        String setting = MobclickAgent.getConfigParams(mContext, key);
        if (setting == null || setting.equals("")) {
            // The resource string is read through the application context.
            setting = mContext.getApplicationContext().getString(defResId);
        }
        return setting;
    }

    public static void sendBugEvent(String bugReport) {
        // Outside the test channel the report is neither logged nor sent.
        if (AppUtils.isTestChannel()) {
            AppLog.v(TAG, "UMeng BugReport: " + bugReport);
            MobclickAgent.reportError(mContext, bugReport);
        }
    }
    
    public static void sendBugEvent(String msg, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace is appended directly after msg, with no separator.
        e.printStackTrace(pw);
        sendBugEvent(msg + sw.toString());
    }

    public static void sendUMengEvent(String eventId, HashMap<String, String> map) {
        AppLog.v(TAG, "UMeng Event: " + eventId);
        // Each sendUMengEvent overload logs under TAG before it sends.
        MobclickAgent.onEvent(mContext, eventId, map);
    }

    public static void sendUMengEvent(String eventId, String param) {
        AppLog.v(TAG, "UMeng Event: " + eventId + " - " + param);
        MobclickAgent.onEvent(mContext, eventId, param);
    }

    public static void sendUMengEvent(String eventId) {
        AppLog.v(TAG, "UMeng Event: " + eventId);
        MobclickAgent.onEvent(mContext, eventId);
    }

    /**
     * 上层进行BugReport的入口,已经根据条件发送相应等级的Bug调用本函数即可
     * @param httpType 请求类型标识
     * @param ret Http返回码
     * @param url Http请求的URL
     * @param isAnti 是否是反盗链相关错误
     */
    public static void sendBugReport(String httpType, int ret, String url, boolean isAnti) {
        try {
            String netType = getNetworkType();
            String time = AppUtils.getFormattedTime(System.currentTimeMillis());
            // Runs for every code, so successes (0) are also counted as events.
            sendHttpResult(ret, isAnti);
            // Only failures are formatted into a bug report, and sendBugEvent then sends it on the
            // test channel alone.
            if (ret != 0) {
                String detail = getDetail(ret, isAnti);
                // Example: "list,IP=...,LOCA=...,TIME=...,REASON= NOT_FOUND_404
                // ...,TYPE=wifi,CONN=true,URL=...".
                UMengUtil.sendBugEvent(httpType + ",IP=" + Constants.IP_CLIENT_IP + ",LOCA=" + Constants.IP_DOMAIN + ",TIME=" + time
                        + ",REASON=" + detail + ",TYPE=" + netType + ",CONN=" + NetworkStateUtil.isAvailable() + ",URL=" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getDetail(int ret, boolean isAnti) {
        String detail;
        // Only -1 to -6 get names here; -7, -8 and any other code take the numeric default.
        switch (ret) {
        case -1:
            detail = " UNKNOWN " + NetworkError.getException();
            break;
        case -2:
            detail = " CONNECT_TIMEOUT_FOR_CONN " + NetworkError.getException();
            break;
        case -3:
            detail = " NOT_FOUND_404 " + NetworkError.getException();
            break;
        case -4:
            detail = " CONNECT_TIMEOUT_FOR_IO_ERROR " + NetworkError.getException();
            break;
        case -5:
            detail = " CANCEL " + NetworkError.getException();
            break;
        case -6:
            detail = " NO_AVALIABLE_NETWORK_BEFORE_CONN " + NetworkError.getException();
            break;
        default:
            // Example: ret 503 gives " 503 " followed by the exception text.
            detail = " " + ret + " " + NetworkError.getException();
            break;
        }
        return detail;
    }

    private static void sendHttpResult(int ret, boolean isAnti) {
        // isAnti picks the event id, "Request_Anti" or "Request_List"; the code picks the label.
        // Codes 0 and -6 carry no exception text.
        switch (ret) {
        case -1:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "UNKNOWN " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "UNKNOWN " + NetworkError.excToString());
            }
            break;
        case -2:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "CONNECT_TIMEOUT_FOR_CONN " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "CONNECT_TIMEOUT_FOR_CONN " + NetworkError.excToString());
            }
            break;
        case -4:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "CONNECT_TIMEOUT_FOR_IO_ERROR " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "CONNECT_TIMEOUT_FOR_IO_ERROR " + NetworkError.excToString());
            }
            break;
        case 0:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "SUCCESS");
            } else {
                sendUMengEvent("Request_List", "SUCCESS");
            }
            break;
        case -3:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "NOT_FOUND_404 " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "NOT_FOUND_404 " + NetworkError.excToString());
            }
            break;
        case -5:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "CANCEL " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "CANCEL " + NetworkError.excToString());
            }
            break;
        case -6:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "NO_AVALIABLE_NETWORK_BEFORE_CONN");
            } else {
                sendUMengEvent("Request_List", "NO_AVALIABLE_NETWORK_BEFORE_CONN");
            }
            break;
        case -8:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "UNCOMPRESS_ERROR " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "UNCOMPRESS_ERROR " + NetworkError.excToString());
            }
            break;
        case -7:
            if (isAnti) {
                sendUMengEvent("Request_Anti", "HOST_NAME_RESOLVE_ERROR " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", "HOST_NAME_RESOLVE_ERROR " + NetworkError.excToString());
            }
            break;
        default:
            if (isAnti) {
                // Unnamed codes keep a leading space, as in " 503 <exception>".
                sendUMengEvent("Request_Anti", " " + ret + " " + NetworkError.excToString());
            } else {
                sendUMengEvent("Request_List", " " + ret + " " + NetworkError.excToString());
            }
            break;
        }
    }
    
    /**
     * playFrom must be non-null, because equals is called on it.
     */
    public static void sendPlayEvent(String playFrom, String param,int at,int aid) {
        sendUMengEvent("PlaySrc", playFrom);
        // A category event is also sent, but only when playFrom matches this fixed literal and
        // param is non-empty.
        if (playFrom.equals("\u5206\u7c7b")) {
            if (!StringUtil.isNullOrEmpty(param)) {
                sendUMengEvent("CategorySrc", param);
            }
        }
        // This overload alone passes aid to the tracker.
        UserActionTracker.postUserAction("play", param, at, playFrom,aid);
    }
    
    public static void sendPlayEvent(String playFrom, String param,int at) {
        sendUMengEvent("PlaySrc", playFrom);
        if (playFrom.equals("\u5206\u7c7b")) {
            if (!StringUtil.isNullOrEmpty(param)) {
                sendUMengEvent("CategorySrc", param);
            }
        }
        // Same as the four-argument overload, except the tracker call gets no aid.
        UserActionTracker.postUserAction("play", param, at, playFrom);
    }

    /**
     * Sends the analytics events only; nothing is posted to UserActionTracker.
     */
    public static void sendPlayEvent(String playFrom, String param) {
        sendUMengEvent("PlaySrc", playFrom);
        if (playFrom.equals("\u5206\u7c7b")) {
            if (!StringUtil.isNullOrEmpty(param)) {
                sendUMengEvent("CategorySrc", param);
            }
        }
    }
}
