/*
 * Catches the IllegalArgumentException that the stock ViewPager can throw while intercepting a
 * touch, so a bad event is treated as not intercepted instead of crashing.
 */
package com.ixtetor.belroza.publics.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a zoomed page can hand the pager a touch stream it rejects
 * ("pointerIndex out of range"); such an event is ignored instead of crashing.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page, as if the pager had not
            // claimed the gesture.
            return false;
        }
    }
}
