// Stand-in for Umeng Share (com.umeng.socialize.ShareAction): opens no share panel; open() logs the text and keeps it.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

public class ShareAction {

    /** The text of the last open() call. */
    public static volatile String lastSharedText;

    private final Activity activity;
    private String text;
    private SHARE_MEDIA[] displayList;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public void open() {
        lastSharedText = text;
        Log.i("ShareAction", "share " + Arrays.toString(displayList) + ": " + text);
    }
}
