/*
 * Forwards each scroll position change of a ScrollView to one optional listener, after the base
 * class has handled it; setScrollViewListener picks the listener.
 */
package com.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述  ScrollView that reports every scroll position change to a listener.
 */
public class MyScrollView extends ScrollView {

    /**
     * Holds at most one listener: a later set replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base call runs first, so the view's own scroll handling is done before the listener
        // sees the new offsets x, y and the previous ones oldx, oldy.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView sv, int x, int y, int oldx, int oldy);
    }
}
