/*
 * Static helpers that read a bundled asset file into one string, format epoch milliseconds as date
 * text, and split a millisecond duration into hours, minutes and seconds.
 */
package com.bravitec.emro.comm;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommUtils {

    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine strips line terminators, so the asset's lines are joined with no newline
            // between them. If an IOException occurs, whatever was read so far is returned, which
            // may be an empty string.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String longToDate(long lo) {
        Date date = new Date(lo);
        // A new formatter is built on each call and uses the device's default time zone and
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String longToDate2(long lo) {
        Date date = new Date(lo);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(date);
    }

    /**
     * @param second duration in milliseconds
     */
    public static String secondToTime(long second) {
        // For example, 3723500 ms gives 3723 s, which is 1 h, 2 min and 3 s, returned as "1:2:3".
        // No field is zero-padded.
        long totalSeconds = second / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return hours + ":" + minutes + ":" + seconds;
    }
}
