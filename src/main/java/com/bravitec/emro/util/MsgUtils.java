package com.bravitec.emro.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 新消息提醒：提示音、振动
 */
public class MsgUtils {

    public static void ring(Context context) {
        // Plays the user's default notification sound, not an app sound.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        ringtone.play();
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // One vibration of 300 ms; it needs the VIBRATE permission.
        vibrator.vibrate(300);
    }
}
