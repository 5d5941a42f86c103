/*
 * Converts millisecond timestamp differences into day counts or day-hour-minute-second text, and
 * formats or parses Dates with a given pattern in the China locale.
 */
package com.bravitec.emro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // 定义 TimeStamp 最精确的格式
    public final static String DEFAULT_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public final static String YEAR_MONTH_DAY_PATTERN = "yyyy-MM-dd";

    public final static String VALUE_EMPTY_STRING = "";

    public static int differDay(String start,String end){
        // Inputs are epoch milliseconds as strings; the difference is divided by 86,400,000 and
        // rounded up, so 1.5 days gives 2 but -1.5 days gives -1.
        Double timestamp=(Double.valueOf(start)-Double.valueOf(end))/(1000*24*60*60);
        int days = (int) Math.ceil(timestamp);
        return days;
    }
    public static String differDayTime(String start,String end){
        // Remainders peel off each unit in turn: 90,061,000 ms yields 1天1小时1分1秒; a negative
        // difference makes every field zero or negative.
        Long timestamp=Long.valueOf(start)-Long.valueOf(end);
        Long days=timestamp/(1000*24*60*60);
        Long hours=timestamp%(1000*24*60*60)/(1000*60*60);
        Long minutes=timestamp%(1000*24*60*60)%(1000*60*60)/(1000*60);
        Long seconds=timestamp%(1000*24*60*60)%(1000*60*60)%(1000*60)/1000;
        String dayTime=days+"天"+hours+"小时"+minutes+"分"+seconds+"秒";
        return dayTime;
    }
    public static String differDayTime(Long timestamp){
        // A null timestamp fails with NullPointerException when unboxed.
        Long days=timestamp/(1000*24*60*60);
        Long hours=timestamp%(1000*24*60*60)/(1000*60*60);
        Long minutes=timestamp%(1000*24*60*60)%(1000*60*60)/(1000*60);
        Long seconds=timestamp%(1000*24*60*60)%(1000*60*60)%(1000*60)/1000;
        String dayTime=days+"天"+hours+"小时"+minutes+"分"+seconds+"秒";
        return dayTime;
    }

    public static String getDateString(Date date, String formatString) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.CHINA);
        String dateString = sdf.format(date);
        return dateString;
    }

    public static Date getDate(String date, String formatString) {

        if (date == null || VALUE_EMPTY_STRING.equals(date.trim())) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.CHINA);
        Date dateFormat;
        try {
            // A parse failure prints the stack trace and yields null, the same result as blank
            // input, so callers cannot tell the two apart.
            dateFormat = new Date(sdf.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            dateFormat = null;
        }

        return dateFormat;
    }
}
