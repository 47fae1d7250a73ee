/*
 * String helpers: a shared empty-string constant and a null-or-empty check.
 */
package cn.zenrevik.offprint.util;

public class StringUtil {
    public static final String Empty = "";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
