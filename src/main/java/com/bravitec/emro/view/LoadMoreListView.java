/*
 * A ListView that asks a listener for more data when scrolling stops with the last row in view. It
 * is its own scroll listener: onScroll records the visible range, and onScrollStateChanged shows
 * the footer's loading area and calls onLoad unless setComplete(true) was called. The caller hides
 * the loading area with hiddenProgressBar once loading ends.
 */
package com.bravitec.emro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravitec.emro.R;

/**
 * 滑动到底部加载更多的列表控件
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private IloadMoreListener loadListener;
    private View footer;

    /**
     * While true, reaching the bottom neither shows the loading area nor calls onLoad.
     */
    private boolean isComplete;

    private int totalItemCount;
    private int lastVisibleItem;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The footer stays attached for the list's lifetime; only its inner loading layout
        // switches between GONE and VISIBLE.
        footer = LayoutInflater.from(context).inflate(R.layout.loading_more, null);

        footer.findViewById(R.id.layout_load_more).setVisibility(View.GONE);
        addFooterView(footer);
        // A later setOnScrollListener call from outside replaces this one and stops load-more from
        // firing.
        setOnScrollListener(this);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with the first visible position at 10 and 6 rows visible this is 16; if the
        // reported item count, footer included, is also 16, the end is in view.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isComplete) {
                footer.findViewById(R.id.layout_load_more).setVisibility(View.VISIBLE);
                // A listener must be set before the user can reach the bottom, and onLoad fires
                // again on every idle stop at the end until setComplete(true).
                loadListener.onLoad();
            }
        }
    }

    public void hiddenProgressBar() {
        footer.findViewById(R.id.layout_load_more).setVisibility(View.GONE);
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setLoadListener(IloadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface IloadMoreListener {
        void onLoad();
    }
}
