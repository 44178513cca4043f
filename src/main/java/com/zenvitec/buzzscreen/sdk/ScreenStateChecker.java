/*
 * Records which sliding-screen mode the locker is in, with one step of history, and the scroll
 * state of a horizontal and a vertical pager. Both modes start as LOCKER, and both pager states
 * start idle. The mode history lets `rollbackScreenMode` undo the last switch. The pager states
 * feed `isAllPagersIdle`.
 */
package com.zenvitec.buzzscreen.sdk;

import android.support.v4.view.ViewPager;

public class ScreenStateChecker {
    private LockerSlidingScreenMode screenMode = LockerSlidingScreenMode.LOCKER;
    private LockerSlidingScreenMode previousScreenMode = LockerSlidingScreenMode.LOCKER;
    private int horizontalPagerState = ViewPager.SCROLL_STATE_IDLE;
    private int verticalPagerState = ViewPager.SCROLL_STATE_IDLE;
    private boolean needReleaseTouchOnIdle = false;

    public void rollbackScreenMode() {
        setScreenMode(previousScreenMode);
    }

    public boolean shouldReleaseTouchOnIdle() {
        // Card view always suppresses the release, whatever the flag says.
        return needReleaseTouchOnIdle && screenMode != LockerSlidingScreenMode.CARD_VIEW;
    }

    public boolean isAllPagersIdle() {
        return isHorizontalPagerIdle() && isVerticalPagerIdle();
    }

    private boolean isHorizontalPagerIdle() {
        return horizontalPagerState == ViewPager.SCROLL_STATE_IDLE;
    }

    private boolean isVerticalPagerIdle() {
        return verticalPagerState == ViewPager.SCROLL_STATE_IDLE;
    }

    public void setNeedReleaseTouchOnIdle(final boolean needReleaseTouchOnIdle) {
        this.needReleaseTouchOnIdle = needReleaseTouchOnIdle;
    }

    public LockerSlidingScreenMode getCurrentScreenMode() {
        return screenMode;
    }

    public boolean isCardViewMode() {
        return screenMode == LockerSlidingScreenMode.CARD_VIEW;
    }

    private void setScreenMode(final LockerSlidingScreenMode screenMode) {
        // Setting the current mode again leaves the history unchanged, so repeated card-view calls
        // still roll back to the mode before the first.
        if (this.screenMode != screenMode) {
            // Rollback goes through this setter and so swaps the two modes: from CARD_VIEW with
            // previous LOCKER it returns to LOCKER, and a second rollback returns to CARD_VIEW.
            previousScreenMode = this.screenMode;
            this.screenMode = screenMode;
        }
    }

    public void setCardViewScreenMode() {
        setScreenMode(LockerSlidingScreenMode.CARD_VIEW);
    }

    public void setHorizontalPagerState(final int state) {
        horizontalPagerState = state;
    }

    public void setVerticalPagerState(final int state) {
        verticalPagerState = state;
    }
}
