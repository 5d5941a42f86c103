package com.bravitec.emro.util;

/**
 * 字符串判断工具
 */
public class StringUtil {

    /**
     * 非null且非空串
     */
    public static boolean valid(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * trim为true时，空白串和 "null"（org.json 对 JSON null 的取值）也算无效
     */
    public static boolean valid(String s, boolean trim) {
        if (!trim) {
            return valid(s);
        }
        if (s == null) {
            return false;
        }
        String t = s.trim();
        // "  " and " null " are invalid, "nul" is valid; the test is case-sensitive, so "NULL"
        // counts as valid.
        return t.length() > 0 && !"null".equals(t);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
