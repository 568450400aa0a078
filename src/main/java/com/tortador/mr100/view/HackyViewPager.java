package com.tortador.mr100.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gallery's pager of zoomable photos. A pinch on a photo can leave ViewPager with a pointer that
 * is gone, and it then throws while deciding whether to take the touch; the touch stays with the
 * photo instead.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event with the photo. Other exception types still
            // propagate.
            return false;
        }
    }
}
