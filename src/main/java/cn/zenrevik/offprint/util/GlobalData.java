/*
 * Process-wide static flags that other classes read and reset.
 */
package cn.zenrevik.offprint.util;

public class GlobalData {
    // 本次启动是否已提示过移动网络
    public static boolean PLAY_MOBILE_TIP = false;
    public static boolean SEARCH_RESULT_CLOSED = true;
}
