package com.bravitec.emro.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，UTF-8 文本，标准 Base64 无换行）。
 * 客服 appKey 由服务端用 KEY_MOBILE 加密下发，这里解密；dealerId 加密后作为客服 uid。
 */
public class DESCoder {

    /** 移动端密钥（前 8 个字节为 DES 密钥），服务端用同一个值 */
    public static final String KEY_MOBILE = "bravEmro";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * Null until instanceMobile runs, so call it before encoder or decoder.
     */
    private static Key key;

    /**
     * 初始化移动端密钥，加解密前调用
     */
    public static void instanceMobile() throws Exception {
        // DESKeySpec uses the first 8 bytes and throws if there are fewer, so the key text must be
        // at least 8 UTF-8 bytes.
        DESKeySpec keySpec = new DESKeySpec(KEY_MOBILE.getBytes("UTF-8"));
        key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
    }

    public static String encoder(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decoder(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // DEFAULT decoding also accepts input that contains line breaks.
        byte[] bytes = cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT));
        return new String(bytes, "UTF-8");
    }
}
