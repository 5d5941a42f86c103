package com.bravitec.emro.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名：按 key 排序，拼成 k1=v1&k2=v2&...&key=签名密钥，取 MD5（大写十六进制）。
 * 值为 null 的参数不参与签名。
 */
public class ParamSignUtils {

    public static String sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so the signature doesn't depend on the caller's map order: {b=2,
        // a=1} with key k signs "a=1&b=2&key=k". A null key makes TreeMap throw.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue())).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff makes the byte unsigned, so each byte gives exactly two hex digits.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives "" instead of a signature.
            return "";
        }
    }
}
