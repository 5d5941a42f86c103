/*
 * Keeps one process-wide KProgressHUD spinner, built on creation with a dimmed background and the
 * given label. Static show calls relabel and reshow the current HUD when passed the same Context
 * object, and otherwise create a new instance. dismiss closes it only while it is showing.
 */
package com.bravitec.emro.util;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ShowLoading2 {

    private static ShowLoading2 loading;
    private Context mContext;
    private KProgressHUD dialogBar;
    private static String DEFAULT_TIP = "处理中...";

    public ShowLoading2(Context context, String tip, boolean cannotDismiss) {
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

    public static void show(Context context, boolean cannotDismiss) {
        show(context, DEFAULT_TIP, cannotDismiss);
    }

    /**
     * show
     *
     * @param context
     * @param tip
     * @param cannotDismiss
     */
    public static void show(Context context, String tip, boolean cannotDismiss) {
        // Contexts are compared by identity; on reuse only the label changes, and the cancellable
        // setting chosen at creation stays.
        if (loading != null && loading.mContext != null && context != null
                && loading.mContext == context) {
            loading.show(tip);
        } else {
            loading = new ShowLoading2(context, tip, cannotDismiss);
        }
    }

    /**
     * 初始化显示
     *
     * @param tip
     * @param cannotDismiss
     */
    private void init(String tip, boolean cannotDismiss) {

        // Without a Context no HUD is made, and every instance method then does nothing.
        if (mContext == null)
            return;

        dialogBar = KProgressHUD.create(mContext);
        // The cannotDismiss argument goes straight to setCancellable; show is chained last, so the
        // HUD appears as soon as it is built.
        dialogBar
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(tip)
                .setCancellable(cannotDismiss)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public boolean isShowing() {
        // False when no HUD exists.
        return dialogBar != null ? dialogBar.isShowing() : false;
    }

    public void show(String tip) {
        if (dialogBar != null) {
            dialogBar.setLabel(tip).show();
        }
    }

    /**
     * 关闭Dialog的入口
     */
    public static void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss2();
        }
    }

    /**
     * 防止异常的dismiss
     */
    public void dismiss2() {
        // Failures while dismissing are printed and swallowed.
        try {
            if (dialogBar != null) {
                dialogBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
