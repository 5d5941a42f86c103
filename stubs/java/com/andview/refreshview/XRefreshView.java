// Stand-in for the andview XRefreshView library: a pull-to-refresh and load-more container around a list.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }
    }

    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoRefresh;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private long mLastRefreshTime;
    private View mContentView;
    private TextView mHeader;
    private float mInitialY;
    private float mInitialX;
    private boolean mBeingDragged;
    private final int mTouchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
        mHeader = new TextView(getContext());
        mHeader.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(pad, pad, pad, pad);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private void setContentView(View content) {
        mContentView = content;
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    int count = view.getCount();
                    if (scrollState == SCROLL_STATE_IDLE && count > 0
                            && view.getLastVisiblePosition() >= count - 1) {
                        startLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * The time is only stored and never shown, unlike the library, which displays the time since
     * the last refresh in its header.
     */
    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        // The header is never moved by this stand-in.
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            postAutoRefresh();
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mLastRefreshTime = System.currentTimeMillis();
        }
        if (mHeader != null && !mLoadingMore) {
            mHeader.setVisibility(GONE);
        }
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        if (mHeader != null && !mRefreshing) {
            mHeader.setVisibility(GONE);
        }
    }

    private void postAutoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        showHeader("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh(true);
        }
    }

    /**
     * No footer is shown while loading more, unlike the library, which shows its load-more footer.
     */
    private void startLoadMore() {
        if (!mPullLoadEnable || mRefreshing || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    private void showHeader(String text) {
        if (mHeader != null) {
            mHeader.setText(text);
            mHeader.setVisibility(VISIBLE);
            mHeader.bringToFront();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoRefresh) {
            mAutoRefresh = false;
            postAutoRefresh();
        }
    }

    private boolean canPullDown() {
        return mPullRefreshEnable && mContentView != null && !mContentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mPullLoadEnable && mContentView != null && !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)
                        && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    /**
     * The header and content never follow the finger, unlike the library, which drags them during
     * the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = ev.getY() - mInitialY;
                if (!mBeingDragged && Math.abs(moved) > mTouchSlop
                        && ((moved > 0 && canPullDown()) || (moved < 0 && canPullUp()))) {
                    mBeingDragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    float dy = ev.getY() - mInitialY;
                    if (mListener != null) {
                        mListener.onRelease(dy);
                    }
                    float threshold = 64 * getResources().getDisplayMetrics().density;
                    if (dy > threshold && canPullDown()) {
                        startRefresh();
                    } else if (dy < -threshold && canPullUp()) {
                        startLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                return true;
            default:
                return true;
        }
    }
}
