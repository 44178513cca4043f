/*
 * Lets the user close an activity by dragging its whole content to the right. attachToActivity
 * moves the window's decor child into this layout and creates the ViewDragHelper. Touch events
 * then pass through that helper, whose DragCallback records the offset in contentLeft and
 * scrollPercent and decides on release whether to settle off-screen or back to zero. onLayout
 * places the content at contentLeft, computeScroll drives the settle animation, and the activity
 * is finished once scrollPercent reaches 1. viewDragHelper is null until attachToActivity runs.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.R;

/**
 * Activity 최상위에 SlidingLayout을 주입해주면
 * Activity를 닫는 Sliding 기능을 포함시킬 수 있다.
 */
public class SlidingLayout extends FrameLayout {

    public interface EventListener {
        void onFinish();
        void onScrollToFinish();
    }

    public interface DragStateChangeListener {
        void onChanged(int previousState, int newState);
    }

    private static final String TAG = "SlidingLayout";
    private View contentView;
    private ViewDragHelper viewDragHelper;
    /**
     * Share of the slide-out distance covered: the left offset divided by the content width plus
     * the shadow width, where 1 or more means fully out.
     */
    private float scrollPercent;
    private boolean inLayout;
    /**
     * Current left offset of the content, kept so that onLayout reapplies the drag position.
     */
    private int contentLeft;
    private Activity activity;
    private EventListener eventListener;
    private boolean touchEnabled;
    /**
     * Reused by drawShadow so that drawing a frame allocates no new Rect.
     */
    private Rect hitRect = new Rect();
    private Drawable shadowDrawable;

    {
        touchEnabled = true;
    }

    /**
     * Only this constructor reads the shadow_left attribute; with no such attribute shadowDrawable
     * stays null, and no shadow is drawn or counted in the drag callbacks.
     */
    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingLayout, 0, 0);
        int shadowLeft = a.getResourceId(R.styleable.SlidingLayout_shadow_left, 0);
        a.recycle();

        if (shadowLeft != 0) {
            shadowDrawable = ContextCompat.getDrawable(context, shadowLeft);
        } else {
            shadowDrawable = null;
        }
    }

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewDragHelper getViewDragHelper() {
        return viewDragHelper;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDragStateChangeListener(DragStateChangeListener dragStateChangeListener) {
        // viewDragHelper is created in attachToActivity, so this must be called after it.
        this.viewDragHelper.setDragStateChangeListener(dragStateChangeListener);
    }

    private void setContentView(View contentView) {
        this.contentView = contentView;
        this.viewDragHelper = new ViewDragHelper(this, this.contentView, new DragCallback());
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;

        // The theme's window background is put on the moved content so that it keeps that
        // background as it slides away from the decor view.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int backgroundRes = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorChild.setBackgroundResource(backgroundRes);
        // The decor child must leave the decor view before addView, because a view can have only
        // one parent. This layout then takes its place as the decor's child.
        decorView.removeView(decorChild);
        addView(decorChild);

        setContentView(decorChild);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
        try {
            return viewDragHelper.shouldInterceptTouchEvent(ev);
        } catch(ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        // Returns true for every event so the rest of the gesture keeps arriving here. A set
        // TouchDelegate sees each event first, then the drag helper does.
        TouchDelegate touchDelegate = getTouchDelegate();
        if(touchDelegate != null) {
            touchDelegate.onTouchEvent(event);
        }

        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drew = super.drawChild(canvas, child, drawingTime);

        // The shadow is drawn after the child and only while dragging or settling, so an idle
        // screen shows none.
        int dragState = viewDragHelper.getViewDragState();

        if(dragState != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
        }
        return drew;
    }

    @Override
    public void computeScroll() {
        // While settling, each frame moves the content one step and schedules the next frame. The
        // switch to idle is posted rather than done inside this draw pass.
        if(viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void drawShadow(Canvas canvas, View view) {
        if (shadowDrawable == null) {
            return;
        }
        Rect rect = hitRect;
        view.getHitRect(rect);

        // The shadow strip sits just left of the content's edge and is as wide as the drawable's
        // intrinsic width. For example, content at left 300 with a 20-pixel shadow gives bounds
        // from 280 to 300.
        shadowDrawable.setBounds(rect.left - shadowDrawable.getIntrinsicWidth(), rect.top, rect.left, rect.bottom);
        shadowDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        View view = contentView;
        if (null != view) {
            // Only contentView is positioned here, at contentLeft rather than 0, so a layout pass
            // during a drag or settle keeps the slide offset.
            view.layout(contentLeft, 0, contentLeft + view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        inLayout = false;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public void onViewReleased(View releasedChild, float xvel) {
            int childWidth = releasedChild.getWidth();

            Log.d(TAG, String.format("onViewReleased xvel:%f, mScrollPercent:%f", xvel, scrollPercent));
            // Any rightward fling closes the screen. With no fling (xvel is zeroed below the
            // helper's minimum), the content closes only past 30%. For example, content 1080 wide
            // with a 20-pixel shadow released at rest at 400 gives 400/1100 ≈ 0.36 and settles
            // out; at 300 (≈0.27) it settles back. A leftward fling always settles back.
            if (xvel > 0 || (xvel == 0 && scrollPercent > 0.3f)) {
                // The target is 10 pixels past width plus shadow, so scrollPercent passes 1 during
                // the settle and onViewPositionChanged finishes the activity. For example, 1080 +
                // 20 + 10 = 1110, and 1110/1100 ≈ 1.01.
                viewDragHelper.settleCapturedViewAt(childWidth + (shadowDrawable != null ? shadowDrawable.getIntrinsicWidth() : 0) + 10);

                if (null != eventListener) {
                    eventListener.onScrollToFinish();
                }
            } else {
                viewDragHelper.settleCapturedViewAt(0);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // range 0 ~ width
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int dx) {
            super.onViewPositionChanged(changedView, left, dx);
            scrollPercent = Math.abs((float) left / (contentView.getWidth() + (shadowDrawable != null ? shadowDrawable.getIntrinsicWidth() : 0)));
            contentLeft = left;

            invalidate();

            // The isFinishing check keeps finish and onFinish from running again on later position
            // changes of the same settle.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                if (null != eventListener) {
                    eventListener.onFinish();
                }
            }
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
