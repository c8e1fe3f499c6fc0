/*
 * A ViewPager that keeps five pages on each side of the current one and swallows two exception
 * types from touch interception, logging them.
 */
package com.up.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 捕获触摸拦截时抛出异常的 ViewPager
 */
public class HackyViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
        setOffscreenPageLimit(5);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(5);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hacky viewpager error1");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
        }
        // After a caught exception the pager reports no interception, so that event passes on to
        // the child views instead of crashing.
        return false;
    }
}
