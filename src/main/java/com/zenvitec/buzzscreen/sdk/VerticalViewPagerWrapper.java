/*
 * A VerticalViewPager whose swiping can be switched off and whose page animations can be slowed.
 * When swipe is disabled, the touch overrides return false without calling the pager. They also
 * swallow the listed exceptions from the pager, so a bad touch sequence is reported as unhandled
 * instead of propagating.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class VerticalViewPagerWrapper extends VerticalViewPager {

    private boolean swipeEnabled;

    public VerticalViewPagerWrapper(Context context) {
        super(context);
        this.swipeEnabled = true;
    }

    public VerticalViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Short-circuit: with swipe disabled, the pager never sees the event.
            return this.swipeEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.swipeEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void enableSlowScroller() {
        // Replaces the pager's scroller, so every later page change uses the slow duration.
        Scroller scroller = new SlowScroller(getContext(), sInterpolator);
        setScroller(scroller);
    }

    public void setSwipeEnabled(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    class SlowScroller extends Scroller {
        private int duration;

        SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
            duration = 600;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
