package com.bravitec.emro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：a ScrollView holding one TextView per item, padded with offset blank rows above and
 * below so that every item can reach the middle row. It shows offset * 2 + 1 rows; the middle one is
 * the selection. After a drag or fling the wheel settles on a row and reports it.
 * <p>
 * Indexes: setSeletion takes the index in the list given to setItems, while onSelected reports the
 * index in the padded list (list index + offset), as the callers expect.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");
    private static final int LINE_COLOR = Color.parseColor("#dddddd");
    /**
     * Milliseconds between checks whether the scroll has stopped.
     */
    private static final int NEW_CHECK = 50;

    private Context context;
    private LinearLayout views;
    /**
     * The items with the blank padding rows.
     */
    private List<String> items = new ArrayList<>();
    /**
     * With offset 1 the wheel shows 3 rows.
     */
    private int offset = 1;
    private int displayItemCount = 3;
    /**
     * Index in the padded list of the selected row.
     */
    private int selectedIndex = 1;
    private int itemHeight = 0;
    private int initialY;
    private boolean pendingSelection = false;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Checks every NEW_CHECK ms whether the scroll has stopped, then snaps to the nearest row.
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                // Until a row has been measured there is no row to snap to.
                if (itemHeight == 0) {
                    return;
                }
                int newY = getScrollY();
                // The same scroll position NEW_CHECK ms apart means the scroll has stopped.
                if (initialY - newY == 0) {
                    // Example: itemHeight 100, offset 1, y 250: remainder 50 is not over half, so
                    // index 3 and scroll to 200; y 260 gives index 4 and scroll to 300.
                    int remainder = initialY % itemHeight;
                    int divided = initialY / itemHeight;
                    if (remainder == 0) {
                        setSelectedIndex(divided + offset);
                    } else if (remainder > itemHeight / 2) {
                        setSelectedIndex(divided + offset + 1);
                        smoothScrollTo(0, initialY - remainder + itemHeight);
                    } else {
                        setSelectedIndex(divided + offset);
                        smoothScrollTo(0, initialY - remainder);
                    }
                    // Called after every settle, even when the selection didn't change.
                    onSeletedCallBack();
                } else {
                    // Still moving: remember the position and check again later.
                    initialY = getScrollY();
                    postDelayed(scrollerTask, NEW_CHECK);
                }
            }
        };
    }

    /**
     * Number of blank rows above and below the items; call it before setItems.
     */
    public void setOffset(int offset) {
        // The padding rows already added stay until setItems runs again.
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Replaces the items. The list is copied, so the caller may refill its own list later.
     */
    public void setItems(List<String> list) {
        items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        // Example: [a, b, c] with offset 1 becomes ["", a, b, c, ""].
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        initData();
    }

    private void initData() {
        // Example: offset 2 shows 5 rows.
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // The selection stays where it was, kept inside the new list; the next layout scrolls to it.
        setSelectedIndex(selectedIndex);
        // onLayout then scrolls the selection to the middle.
        pendingSelection = true;
        refreshItemView(getScrollY());
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        // The first row made sets itemHeight for all later rows; it is never reset.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        // All rows have the same height, so a scroll position maps to a row.
        tv.setHeight(itemHeight);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Exactly displayItemCount rows tall, e.g. 3 × 100 = 300; before any row is measured
            // the parent's spec is used.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection) {
            pendingSelection = false;
            // The top sits offset rows above the selection, which puts it in the middle: index 3,
            // offset 1, height 100 scrolls to 200.
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Made again on a size change, since the lines use the bounds width.
        setBackground(new SelectionLines());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The colours follow every scroll step, fling included.
        refreshItemView(t);
    }

    @Override
    public void fling(int velocityY) {
        // A third of the speed, so a fling passes fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // After the finger lifts a fling may still run; the task waits until the scroll stops.
            startScrollerTask();
        }
        return handled;
    }

    private void startScrollerTask() {
        initialY = getScrollY();
        // Only one chain of checks runs at a time.
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, NEW_CHECK);
    }

    /**
     * Colours the row nearest the middle as selected.
     */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Same rounding as the snap: y 260, height 100, offset 1 gives row 4.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(position == i ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void setSelectedIndex(int index) {
        // The selection stays on a real item: with 5 padded rows and offset 1 it is kept in 1 to
        // 3. With no items both bounds are offset, a blank row.
        int max = Math.max(offset, items.size() - offset - 1);
        selectedIndex = Math.max(offset, Math.min(index, max));
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, getSeletedItem());
        }
    }

    /**
     * Selects the item at position of the list given to setItems and scrolls it to the middle.
     * It does not call the listener.
     */
    public void setSeletion(int position) {
        setSelectedIndex(position + offset);
        // A pending snap must not overwrite the new selection.
        removeCallbacks(scrollerTask);
        // Applied now if laid out, and again after the next layout when the rows have changed.
        scrollTo(0, (selectedIndex - offset) * itemHeight);
        pendingSelection = true;
        requestLayout();
    }

    /**
     * Text of the selected row; "" when there are no items.
     */
    public String getSeletedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25, giving 41.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Two lines around the middle row. As the background it stays put while the rows scroll.
     */
    private class SelectionLines extends Drawable {
        private final Paint paint = new Paint();

        SelectionLines() {
            paint.setColor(LINE_COLOR);
            paint.setStrokeWidth(dip2px(1));
        }

        @Override
        public void draw(Canvas canvas) {
            // The lines frame the middle row: offset 1 and height 100 give 100 and 200.
            float top = itemHeight * offset;
            float bottom = itemHeight * (offset + 1);
            float width = getBounds().width();
            // The lines cover the middle two thirds of the width.
            canvas.drawLine(width / 6, top, width * 5 / 6, top, paint);
            canvas.drawLine(width / 6, bottom, width * 5 / 6, bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // Only the lines are drawn; the rest shows through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
