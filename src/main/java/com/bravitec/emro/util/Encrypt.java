package com.bravitec.emro.util;

import java.security.MessageDigest;

/**
 * 密码加密：先 MD5 再 SHA-1，均为小写十六进制
 */
public class Encrypt {

    public static String md5AndSha(String s) {
        // Order matters: SHA-1 is taken of the MD5 hex text, not of the raw MD5 bytes.
        return digest("SHA-1", digest("MD5", s));
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and using %02x keeps the leading zero, e.g. byte 0x0a gives
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns empty text on failure instead of throwing.
            return "";
        }
    }
}
