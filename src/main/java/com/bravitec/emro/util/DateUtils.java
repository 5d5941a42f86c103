package com.bravitec.emro.util;

import java.util.Date;

/**
 * 时间戳显示
 */
public class DateUtils {

    /**
     * onlyDate 为 true 显示 "yyyy/MM/dd"，否则 "yyyy/MM/dd HH:mm"
     */
    public static String showDays(long millis, boolean onlyDate) {
        // millis is epoch milliseconds; DateUtil formats it with the chosen pattern.
        return DateUtil.getDateString(new Date(millis), onlyDate ? "yyyy/MM/dd" : "yyyy/MM/dd HH:mm");
    }
}
