/*
 * A GridView that measures itself tall enough to show every row, so a scrolling parent does the
 * scrolling rather than the grid.
 */
package com.bravitec.emro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 作用：在ScrollView中嵌套GridView时ScrollView和GridView的高度调整问题
 */
public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //使用AT_MOST模式和足够大的高度，使所有条目完整显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The parent's height spec is replaced by AT_MOST with Integer.MAX_VALUE >> 2, which fits
        // in a MeasureSpec's 30 size bits, so the grid reports the full height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
