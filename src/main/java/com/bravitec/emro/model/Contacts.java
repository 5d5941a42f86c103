/*
 * Holds one contact's display data and derives an upper-cased first letter from its pinyin, used
 * as a grouping header.
 */
package com.bravitec.emro.model;

import android.text.TextUtils;

public class Contacts {
    public String name;
    public String id;
    public String logo;
    public boolean  top = false;
    public int resId;
    public String pinyin;  //拼音
    public String header; //首字母

    /**
     * Caches any non-null result; empty or digit-leading pinyin gives null, recomputed next call,
     * and a non-A–Z initial such as "é" becomes "#".
     */
    public String getHeader() {
        if (header != null) {
            return header;
        }

        if (TextUtils.isEmpty(pinyin) || Character.isDigit(pinyin.charAt(0))) {
            header = null;
        } else {
            header = pinyin.substring(0, 1).toUpperCase();
            // 判断首字母是否是英文字母
            char c = header.charAt(0);
            if (c < 'A' || c > 'Z' ) {
                header = "#";
            }
        }
        return header;
    }
}
