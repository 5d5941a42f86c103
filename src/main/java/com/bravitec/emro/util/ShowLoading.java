/*
 * Keeps one process-wide loading dialog built from the item_loading layout and shown through
 * VdsAgent. Static show calls reuse the current dialog when given the same Context object and
 * update its text. With any other Context they dismiss it and build a new one, and dismiss closes
 * the dialog only while it is showing. The static cannotDismiss flag is read by the key listener
 * at key time, so the latest show call decides back-key behaviour for the live dialog.
 */
package com.bravitec.emro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bravitec.emro.R;

public class ShowLoading {

    /**
     * The single current instance; replaced whenever show gets a different Context.
     */
    private static ShowLoading loading;

    private android.app.AlertDialog dialog;
    private Context mContext;
    private static boolean cannotDismiss;
    private static String DEFAULT_TIP = "处理中...";

    public ShowLoading(Context context, String tip, boolean cannotDismiss) {
        mContext = context;
        init(tip, cannotDismiss);
    }

    public static void showEmpty(Context context) {
        show(context, null, true);
    }

    public static void showEmpty(Context context, boolean cannotDismiss) {
        show(context, null, cannotDismiss);
    }

    public static void show(Context context, String tip) {
        show(context, tip, true);
    }

    public static void show(Context context) {
        show(context, DEFAULT_TIP, true);
    }

    public static void showNoText(Context context) {
        show(context, null, true);
    }

    public static void show(Context context, boolean cannotDismiss) {
        show(context, DEFAULT_TIP, cannotDismiss);
    }

    public static void showNoTextCancelable(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String tip, boolean cannotDismiss) {

        // Set before the reuse check so a reused dialog also follows the new flag.
        ShowLoading.cannotDismiss = cannotDismiss;
        // 同一个Context时复用已有的对话框
        if (loading != null && loading.mContext != null && context != null && loading.mContext == context) {
            loading.show2();
            loading.setTxt(tip);
            return;
        }
        if (loading != null) {
            loading.dismiss2();
        }
        loading = new ShowLoading(context, tip, cannotDismiss);
    }

    public static void dismiss() {
        if (loading != null && loading.isShowing2()) {
            loading.dismiss2();
        }
    }

    @SuppressWarnings("deprecation")
    private void init(String tip, boolean cannotDismiss) {

        if (mContext == null)
            return;
        dialog = new android.app.AlertDialog.Builder(mContext).create();
        // Not cancelable, so the back key only acts through the listener below.
        dialog.setCancelable(false);
        // The dialog is shown before its window content is set, so the layout goes into the window
        // of an already shown dialog.
        VdsAgent.showDialog(dialog);
        dialog.getWindow().setContentView(R.layout.item_loading);
        setTxt(tip);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With cannotDismiss, back finishes the owning screen, which assumes mContext is
                // an Activity; otherwise any key dismisses the dialog. Returning false leaves the
                // event unconsumed.
                if (ShowLoading.cannotDismiss) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    dialog.dismiss();
                }
                return false;
            }
        });

    }

    private void setTxt(String tip) {
        if (dialog == null) {
            return;
        }
        // A null tip hides the text view instead of showing empty text.
        if (tip != null) {
            TextView tvTip = (TextView) dialog.getWindow().findViewById(R.id.loading_txt);
            if (tvTip != null) {
                tvTip.setText(tip);
                tvTip.setVisibility(View.VISIBLE);
            }
        } else {
            dialog.getWindow().findViewById(R.id.loading_txt).setVisibility(View.GONE);
        }
    }

    public boolean isShowing2() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show2() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
        }
    }

    public void dismiss2() {
        // Exceptions from dismiss are printed and not rethrown.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
