// Stand-in for xUtils2's LogUtils (com.lidroid.xutils.util.LogUtils).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content) {
        Log.e("LogUtils", content);
    }
}
