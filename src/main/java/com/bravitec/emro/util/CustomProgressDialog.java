/*
 * Shows a centered, themed dialog holding a loading message, and closes itself as soon as its
 * window loses focus.
 */
package com.bravitec.emro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bravitec.emro.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, final String message) {
        this(context, R.style.CustomProgressDialog, message);
    }

    public CustomProgressDialog(Context context, int theme, final String message) {
            super(context, theme);
            setContentView(R.layout.progress_dialog);
            getWindow().getAttributes().gravity = Gravity.CENTER;

            // The message is set only if the layout provides this view, so a missing id leaves the
            // dialog without text rather than failing.
            TextView tvMessange = (TextView) findViewById(R.id.id_tv_loadingmsg);
            if (tvMessange != null) {
                tvMessange.setText(message);
            }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }
}
