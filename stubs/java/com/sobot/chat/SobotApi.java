// Stand-in for the Sobot customer-service chat (com.sobot.chat.SobotApi): opens no chat, remembers the last
// Information and has no unread messages.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class SobotApi {

    /** The Information of the last startSobotChat call. */
    public static volatile Information lastInformation;

    public static void startSobotChat(Context context, Information info) {
        lastInformation = info;
        Log.i("SobotApi", "startSobotChat uid=" + (info == null ? null : info.getUid())
                + " uname=" + (info == null ? null : info.getUname()));
    }

    public static int getUnreadMsg(Context context, String uid) {
        return 0;
    }
}
