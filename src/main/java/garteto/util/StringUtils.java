package garteto.util;

/**
 * 字符串相关操作类
 */
public class StringUtils {
    /**
     * 判断一个字符串是否为空(null OR "")
     * @param str 需要检查的字符串
     */
    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings are not empty here.
        return str == null || str.isEmpty();
    }
}
