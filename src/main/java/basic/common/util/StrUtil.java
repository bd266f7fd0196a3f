/*
 * True only for a non-null string with at least one character, so " " counts as non-empty.
 */
package basic.common.util;

/**
 * 字符串工具
 */
public class StrUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
