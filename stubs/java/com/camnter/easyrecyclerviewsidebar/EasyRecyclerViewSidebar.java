// Stand-in for the camnter EasyRecyclerViewSidebar library: a vertical index bar of letter and image sections.
package com.camnter.easyrecyclerviewsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

public class EasyRecyclerViewSidebar extends View {

    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, EasySection letterSection);
    }

    private final List<EasySection> mSections = new ArrayList<EasySection>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mFloatView;
    private OnTouchSectionListener mListener;
    private int mTouchedIndex = -1;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setFloatView(View floatView) {
        mFloatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        mListener = listener;
    }

    public void setSections(List<EasySection> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
        invalidate();
    }

    private float cellHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return mSections.isEmpty() ? 0 : (float) h / mSections.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        if (cell <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        for (int i = 0; i < mSections.size(); i++) {
            EasySection section = mSections.get(i);
            float top = getPaddingTop() + i * cell;
            if (section instanceof EasyImageSection) {
                int resId = ((EasyImageSection) section).resId;
                int size = (int) Math.min(cell, getWidth());
                Drawable d = resId != 0 ? getResources().getDrawable(resId) : null;
                if (d != null) {
                    int left = (int) (cx - size / 2f);
                    d.setBounds(left, (int) top, left + size, (int) top + size);
                    d.draw(canvas);
                } else {
                    canvas.drawCircle(cx, top + cell / 2f, Math.min(cell, getWidth()) / 4f, mPaint);
                }
            } else if (section.letter != null) {
                Paint.FontMetrics fm = mPaint.getFontMetrics();
                float baseline = top + cell / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(section.letter, cx, baseline, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                if (cell <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(mSections.size() - 1, index));
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    if (mFloatView != null) {
                        mFloatView.setVisibility(VISIBLE);
                    }
                    if (mListener != null) {
                        EasySection section = mSections.get(index);
                        if (section instanceof EasyImageSection) {
                            mListener.onTouchImageSection(index, (EasyImageSection) section);
                        } else {
                            mListener.onTouchLetterSection(index, section);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchedIndex = -1;
                if (mFloatView != null) {
                    mFloatView.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return true;
        }
    }
}
