/*
 * Gates the pager's touch handling on a single flag that starts true. Both touch callbacks read
 * the flag on every event, so a call to setPagingEnabled takes effect from the next event.
 */
package com.apps.just4laughs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setPagingEnabled(false); pages can still be
 * changed in code.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false on the down event also means the pager receives no further events of
        // that gesture, so it cannot start a drag.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves each touch with the child views, so taps and scrolls inside a
        // page still work while swiping is off.
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
