// Stand-in for the RecyclerRefreshLayout library (com.dinuscxj.refresh): not served by any registry; only the members this project calls.
package com.dinuscxj.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A pull-down-to-refresh container for one scrolling child (the target). When the target is at its
 * top and the user drags down past the refresh target offset and lets go, the listener's
 * onRefresh() runs. The refresh view sits above the target and follows the drag.
 */
public class RecyclerRefreshLayout extends ViewGroup {

    public enum RefreshStyle {
        NORMAL,
        PINNED,
        FLOAT
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private View refreshView;
    private float refreshTargetOffset;
    private boolean refreshing;

    private final int touchSlop;
    private float initialDownY;
    private boolean beingDragged;
    private float dragOffset;

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshTargetOffset = 50 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshView instanceof IRefreshStatus) {
            if (refreshing) {
                ((IRefreshStatus) refreshView).refreshing();
            } else {
                ((IRefreshStatus) refreshView).refreshComplete();
                ((IRefreshStatus) refreshView).reset();
            }
        }
        if (!refreshing) {
            dragOffset = 0;
            requestLayout();
        }
    }

    public void setAnimateToRefreshDuration(int duration) {
    }

    public void setRefreshTargetOffset(float offset) {
        this.refreshTargetOffset = offset;
    }

    public void setRefreshView(View view, ViewGroup.LayoutParams layoutParams) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        addView(view, layoutParams);
    }

    public void setRefreshStyle(RefreshStyle style) {
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView) {
                return child;
            }
        }
        return null;
    }

    private boolean canTargetScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (refreshView != null) {
            ViewGroup.LayoutParams lp = refreshView.getLayoutParams();
            int h = lp != null && lp.height > 0 ? lp.height : (int) refreshTargetOffset;
            refreshView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int offset = (int) dragOffset;
        View target = getTarget();
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        }
        if (refreshView != null) {
            int h = refreshView.getMeasuredHeight();
            refreshView.layout(left, top + offset - h, left + refreshView.getMeasuredWidth(), top + offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canTargetScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                dragOffset = Math.max(0, ev.getY() - initialDownY);
                if (refreshView instanceof IRefreshStatus) {
                    IRefreshStatus status = (IRefreshStatus) refreshView;
                    status.pullProgress(dragOffset, refreshTargetOffset > 0 ? dragOffset / refreshTargetOffset : 1f);
                    if (dragOffset >= refreshTargetOffset) {
                        status.releaseToRefresh();
                    } else {
                        status.pullToRefresh();
                    }
                }
                requestLayout();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                boolean trigger = dragOffset >= refreshTargetOffset;
                beingDragged = false;
                if (trigger) {
                    setRefreshing(true);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    dragOffset = 0;
                    if (refreshView instanceof IRefreshStatus) {
                        ((IRefreshStatus) refreshView).reset();
                    }
                    requestLayout();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                dragOffset = 0;
                requestLayout();
                return true;
        }
        return false;
    }
}
