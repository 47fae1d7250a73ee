/*
 * Shared keys, texts and settings. The non-final fields, such as HAS_FILTER, FILTER_BOOKTEXT and
 * the IP strings, can be reassigned at run time, and readers like BookParser see the current
 * values.
 */
package cn.zenrevik.offprint.util;

import java.util.HashSet;
import java.util.Set;

public class Constants {
    // 在线参数的 key
    public static final String PUSH_IP_UMENG_KEY = "PushIp";
    public static final String PUSH_PORT_UMENG_KEY = "PushPort";
    // 本地配置的 key
    public static final String PUSH_IP_KEY = "push_ip";
    public static final String PUSH_PORT_KEY = "push_port";
    public static String SP_START_MINS = "sp_start_mills";

    // 过滤有效期（分钟）
    public static int FLITER_EXPIRE_TIME = 4320;
    /**
     * While this is false, BookParser ignores FILTER_BOOKS and FILTER_BOOKTEXT entirely.
     */
    public static boolean HAS_FILTER = false;
    /**
     * Book ids to drop; the reference is final, but the set's contents can change.
     */
    public static final Set<Integer> FILTER_BOOKS = new HashSet<Integer>();
    public static String[] FILTER_BOOKTEXT = new String[0];

    public static final String TIP_NOTICE_NET = "您正在使用移动网络，收听会消耗流量";
    public static final String TIP_START_DOWNLOAD = "已加入下载队列";

    public static String IP_CLIENT_IP = "";
    public static String IP_DOMAIN = "";
}
