package com.bravitec.emro.util;

import android.util.Log;

/**
 * 日志打印，开关见 AppConfig.isShowLog
 */
public class LogApi {

    /**
     * A null tag or message is logged as the text "null".
     */
    public static void DebugLog(String tag, String msg) {
        if (AppConfig.isShowLog) {
            // Log.d throws on a null message, and the weex log module may pass null
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
