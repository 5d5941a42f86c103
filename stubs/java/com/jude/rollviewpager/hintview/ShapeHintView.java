// Stand-in for the jude RollViewPager library: a row of indicator images built from two drawables.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class ShapeHintView extends LinearLayout implements HintView {

    private ImageView[] mDots = new ImageView[0];
    private Drawable mFocusDrawable;
    private Drawable mNormalDrawable;
    private int mCurrent;

    public ShapeHintView(Context context) {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Drawable makeFocusDrawable();

    public abstract Drawable makeNormalDrawable();

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(gravity | Gravity.CENTER_VERTICAL);
        if (mFocusDrawable == null) {
            mFocusDrawable = makeFocusDrawable();
        }
        if (mNormalDrawable == null) {
            mNormalDrawable = makeNormalDrawable();
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        mDots = new ImageView[length];
        for (int i = 0; i < length; i++) {
            mDots[i] = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            mDots[i].setImageDrawable(mNormalDrawable);
            addView(mDots[i], lp);
        }
        mCurrent = 0;
        if (length > 0) {
            setCurrent(0);
        }
    }

    @Override
    public void setCurrent(int current) {
        if (current < 0 || current >= mDots.length) {
            return;
        }
        if (mCurrent < mDots.length) {
            mDots[mCurrent].setImageDrawable(mNormalDrawable);
        }
        mDots[current].setImageDrawable(mFocusDrawable);
        mCurrent = current;
    }
}
