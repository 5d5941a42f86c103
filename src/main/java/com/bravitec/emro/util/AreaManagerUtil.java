package com.bravitec.emro.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.InputStream;

/**
 * 省市区数据：读取 assets/area.json（[{"id":..,"pId":..,"name":..}]，省的 pId 为 0），读一次后缓存
 */
public class AreaManagerUtil {

    private static AreaManagerUtil areaManagerUtil;

    private Context context;
    private JSONArray areaArray;

    private AreaManagerUtil(Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A context passed after the first call is ignored.
     */
    public static synchronized AreaManagerUtil getAreaManagerUtil(Context context) {
        if (areaManagerUtil == null) {
            areaManagerUtil = new AreaManagerUtil(context);
        }
        return areaManagerUtil;
    }

    /**
     * 读取失败返回 null
     */
    public synchronized JSONArray readArea() {
        // Cached after the first success. On failure areaArray stays null, so the next call
        // retries the read.
        if (areaArray == null) {
            try {
                InputStream is = context.getAssets().open("area.json");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                areaArray = new JSONArray(new String(buffer, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return areaArray;
    }
}
