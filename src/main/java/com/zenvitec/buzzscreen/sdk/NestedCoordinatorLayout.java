/*
 * Lets a CoordinatorLayout sit inside another nested-scrolling parent. It still acts as the parent
 * of scrolling descendants, and it also reports their scrolls upward as a nested-scrolling child
 * through NestedScrollingChildHelper. Each incoming callback goes to the inherited coordinator
 * handling first, and what remains is dispatched to the ancestor; pre-scroll amounts consumed by
 * both are summed and returned to the descendant. Both the typed and untyped form of each callback
 * is overridden, so either calling convention is relayed.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@code CoordinatorLayout} that implements
 * {@link NestedScrollingChild} proxying all methods to an internal
 * {@link NestedScrollingChildHelper}.
 */
public class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

    public NestedCoordinatorLayout(Context context) {
        super(context);
        // Without this the helper dispatches nothing upward, and the layout behaves like a plain
        // CoordinatorLayout.
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    /**
     * Field initializers run after super(...) returns and before the rest of each constructor
     * body, so this helper already exists when the constructors call
     * setNestedScrollingEnabled(true).
     */
    private final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Example: with dy 30, if the behaviours take 10, then 20 goes to the ancestor; if the
        // ancestor takes 15, consumed[1] reports 25 to the descendant.
        int[] parentConsumed = new int[2];
        int[] mConsumed = new int[2];
        super.onNestedPreScroll(target, dx, dy, parentConsumed, type);
        // The type argument reaches only super; the upward call uses the helper's form without a
        // type, and offsetInWindow is not tracked.
        dispatchNestedPreScroll(dx - parentConsumed[0], dy - parentConsumed[1],
                mConsumed, null);

        consumed[0] = mConsumed[0] + parentConsumed[0];
        consumed[1] = mConsumed[1] + parentConsumed[1];
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int[] parentConsumed = new int[2];
        int[] mConsumed = new int[2];
        super.onNestedPreScroll(target, dx, dy, parentConsumed);
        dispatchNestedPreScroll(dx - parentConsumed[0], dy - parentConsumed[1],
                mConsumed, null);

        consumed[0] = mConsumed[0] + parentConsumed[0];
        consumed[1] = mConsumed[1] + parentConsumed[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The same consumed and unconsumed amounts go upward, so the ancestor can act on whatever
        // the target left unconsumed.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public void onStopNestedScroll(View child, int type) {
        super.onStopNestedScroll(child, type);
        // Ends the child-side session with the ancestor that onStartNestedScroll opened.
        stopNestedScroll();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean superResult = super.onStartNestedScroll(child, target, axes, type);
        // startNestedScroll sits on the left of || so it always runs; the scroll is accepted if
        // either the ancestor or the coordinator's own handling takes it.
        return startNestedScroll(axes) || superResult;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean superResult = super.onStartNestedScroll(child, target, nestedScrollAxes);
        return startNestedScroll(nestedScrollAxes) || superResult;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        boolean superResult = super.onNestedPreFling(target, velocityX, velocityY);
        // The dispatch sits on the left of || so the ancestor always sees the fling; the result is
        // true if either side consumed it.
        return dispatchNestedPreFling(velocityX, velocityY) || superResult;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean superResult = super.onNestedFling(target, velocityX, velocityY, consumed);
        return dispatchNestedFling(velocityX, velocityY, consumed) || superResult;
    }

    /**
     * The NestedScrollingChild methods from here on only delegate to the helper, which holds the
     * enabled flag and the link to the ancestor.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
