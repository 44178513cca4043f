/*
 * Wraps ViewPager with two switches. With swipe disabled it ignores every touch. By default, with
 * touch disabled, it still passes each event to ViewPager but reports it as neither handled nor
 * intercepted. Only with both switches on does ViewPager's own result go back to the caller.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWrapper extends ViewPager {

    private boolean touchEnabled;
    private boolean swipeEnabled;

    {
        touchEnabled = false;
        swipeEnabled = true;
    }

    public ViewPagerWrapper(Context context) {
        super(context);
    }

    public ViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        try {
            if (!swipeEnabled) {
                return false;
            }
            else if (touchEnabled) {
                return super.onTouchEvent(ev);
            } else {
                super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // touch exceptions from ViewPager are swallowed
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (!swipeEnabled) {
            return false;
        } else if (touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // ViewPager still sees the event, but its decision is discarded.
            super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
