/*
 * A dot indicator for the rolling view pager that draws its focused and unfocused dots with
 * drawables given by the caller; the two make methods return exactly what the constructor stored
 * instead of building shapes.
 */
package com.bravitec.emro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jude.rollviewpager.hintview.ShapeHintView;

public class HomeDotHintView extends ShapeHintView {
    private Drawable focusDrawable;
    private Drawable normalDrawable;
    private Context mContext;

    public HomeDotHintView(Context context, Drawable focusDrawable, Drawable normalDrawable) {
        super(context);
        this.mContext = context;
        this.focusDrawable = focusDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public Drawable makeFocusDrawable() {
        return focusDrawable;
    }

    @Override
    public Drawable makeNormalDrawable() {
        return normalDrawable;
    }
}
