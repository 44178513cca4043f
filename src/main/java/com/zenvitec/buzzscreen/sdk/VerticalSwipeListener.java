package com.zenvitec.buzzscreen.sdk;

/**
 * Told which page the lock screen's vertical pager has settled on.
 */
public interface VerticalSwipeListener {
    void onPageSelected(int position);
}
