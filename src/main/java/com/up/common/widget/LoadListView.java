/*
 * Extends ListView with two triggers that share a loading flag. A scroll that settles with the
 * last row visible calls onLoad. A downward drag that begins and ends at the top and is released
 * more than 80dp below its start calls refresh. Both set loading, and only complete clears it;
 * while it is set no page load fires, though refresh still can.
 */
package com.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 描述  分页 ListView: coming to rest at the last row asks the LoadListener for the next page; pulling down
 * from the top row asks the RefreshListener to reload (always allowed). complete() ends the load or refresh;
 * no further page is asked for until it is called.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private LoadListener loadListener;
    private RefreshListener refreshListener;
    private boolean loading;
    /**
     * -1 means no drag began at the top; ACTION_UP and ACTION_CANCEL reset it.
     */
    private float downY = -1;
    private final float pullDistance;

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80dp converted to pixels; e.g. a density of 3 gives 240 px.
        pullDistance = 80 * context.getResources().getDisplayMetrics().density;
        // The list listens to its own scrolling; setting another OnScrollListener would replace
        // this one and stop page loads.
        setOnScrollListener(this);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** 加载/刷新完成 */
    public void complete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && loadListener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            loadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > pullDistance && atTop() && refreshListener != null) {
                    loading = true;
                    refreshListener.refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // The event is always passed on, so the list keeps scrolling normally while a pull is
        // being watched.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise the first item must be showing and must
        // not be scrolled up under the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    public interface LoadListener {
        void onLoad();
    }

    public interface RefreshListener {
        void refresh();
    }
}
