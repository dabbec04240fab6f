/*
 * Stand-in for the pull-to-refresh layout the app copied in under com.jingchen.pulltorefresh (its
 * source is not in the tree and no registry serves it): a layout around one scrolling child. A
 * downward drag of more than REFRESH_DISTANCE while the child is at its top starts a refresh
 * (OnPullListener.onRefresh); the owner ends it with refreshFinish. Pull-up (load more) only when
 * enabled. Only the members the app calls.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomPullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final float REFRESH_DISTANCE_DP = 60f;

    public interface OnPullListener {
        void onRefresh(CustomPullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(CustomPullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener listener;
    private boolean pullUpEnable = true;
    private boolean refreshing;
    private float downY;

    public CustomPullToRefreshLayout(Context context) {
        super(context);
    }

    public CustomPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        this.pullUpEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the refresh or load started by a pull (result SUCCEED or FAIL).
     */
    public void refreshFinish(int result) {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!refreshing && child != null && dy > 0 && !child.canScrollVertically(-1)) {
                    return true;
                }
                if (!refreshing && pullUpEnable && child != null && dy < 0 && !child.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            float dy = ev.getY() - downY;
            float distance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (!refreshing && listener != null) {
                if (dy > distance) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (pullUpEnable && -dy > distance) {
                    refreshing = true;
                    listener.onLoadMore(this);
                }
            }
        }
        return true;
    }
}
