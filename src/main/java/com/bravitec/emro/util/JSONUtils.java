package com.bravitec.emro.util;

import com.google.gson.Gson;

/**
 * json 转对象（Gson，按字段名对应 json 的 key，多余的 key 忽略）
 */
public class JSONUtils {

    /**
     * One Gson instance is shared by every call; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * 解析失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed json, or json that doesn't fit clazz, is logged and gives null, so callers
            // must check for null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
