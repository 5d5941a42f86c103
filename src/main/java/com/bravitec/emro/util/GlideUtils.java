package com.bravitec.emro.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 图片显示
 */
public class GlideUtils {

    /**
     * 显示本地资源图片
     */
    public static void displayNative(ImageView view, int resId) {
        // Glide ties the load to the lifecycle of the view's context.
        Glide.with(view.getContext()).load(resId).into(view);
    }
}
