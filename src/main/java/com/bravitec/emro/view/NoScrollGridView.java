/*
 * A GridView that never scrolls by itself: it measures every row at full height so it can sit
 * inside a scrolling container.
 */
package com.bravitec.emro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 作用：在ScrollView中嵌套NoScrollGridView时ScrollView和NoScrollGridView高度的调整问题
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Swaps the parent's height constraint for AT_MOST Integer.MAX_VALUE >> 2, a size that
        // fits a MeasureSpec, so the grid's height equals all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
