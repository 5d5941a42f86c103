/*
 * An ExpandableListView that measures itself tall enough to show every expanded group and child
 * row at once, leaving the scrolling to an enclosing container.
 */
package com.bravitec.emro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 作用：在ScrollView中嵌套NestedExpandaleListView时ScrollView和NestedExpandaleListView高度的调整问题
 */
public class NestedExpandaleListView extends ExpandableListView {
    public NestedExpandaleListView(Context context) {
        super(context);
    }

    public NestedExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedExpandaleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The incoming height spec is ignored; AT_MOST with Integer.MAX_VALUE >> 2 fits within a
        // MeasureSpec's size bits and lets the list report its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
