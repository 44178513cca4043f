package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Counts an impression for each item of a list that is at least half visible: after each scroll
 * and when a check is scheduled (new items were shown). The items themselves remember whether they
 * were already counted.
 */
public class RecyclerImpressionTracker {
    private static final long CHECK_DELAY_MS = 300;

    public interface TrackableRecyclerItem {
        void trackImpression();
    }

    private RecyclerView recyclerView;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkImpressions();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkImpressions();
        }
    };

    public RecyclerImpressionTracker() {
    }

    public void attach(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        detach();
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeCallbacks(checkRunnable);
            recyclerView = null;
        }
    }

    public void scheduleImpressionCheck() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(checkRunnable);
            recyclerView.postDelayed(checkRunnable, CHECK_DELAY_MS);
        }
    }

    void checkImpressions() {
        if (recyclerView == null || !recyclerView.isShown()) {
            return;
        }
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof TrackableRecyclerItem && child.getHeight() > 0
                    && child.getGlobalVisibleRect(rect) && rect.height() * 2 >= child.getHeight()) {
                ((TrackableRecyclerItem) child).trackImpression();
            }
        }
    }
}
