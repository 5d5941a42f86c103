// Stand-in for the jude RollViewPager library: round dots in a focus colour and a normal colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorPointHintView extends ShapeHintView {

    private int mFocusColor;
    private int mNormalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
    }

    private Drawable makeDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }

    @Override
    public Drawable makeFocusDrawable() {
        return makeDot(mFocusColor);
    }

    @Override
    public Drawable makeNormalDrawable() {
        return makeDot(mNormalColor);
    }
}
