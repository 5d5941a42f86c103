package com.bravitec.emro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件 "userInfo"，与直接打开该文件的页面共用）
 */
public class PreferenceUtil {

    public static final String PREFERENCE_NAME = "userInfo";

    private static SharedPreferences getPreferences() {
        // MyApplication.context is set in MyApplication.onCreate; calls before that can't reach
        // the preferences.
        return MyApplication.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit writes to disk on the calling thread and returns when stored.
        getPreferences().edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 没有该值时返回 ""
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void clear() {
        // Removes every key of the file, the search history included.
        getPreferences().edit().clear().commit();
    }
}
