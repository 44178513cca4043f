/*
 * Reports an impression of a view the first time its VisibilityTracker says the view is visible.
 * After that it stays silent until reset clears the impressed flag. reset also fires at once if
 * the tracker already reports the view as visible.
 */
package com.zenvitec.buzzscreen.sdk.impression;

import android.view.View;

public class ImpressionTracker implements VisibilityTracker.OnVisibilityChangeListener {

    private final View view;
    private final VisibilityTracker visibilityTracker;
    private final OnImpressListener listener;
    private boolean impressed;

    public ImpressionTracker(View view, OnImpressListener listener) {
        // Default visibility threshold is 50% of the view's area
        this(view, 0.5f, listener);
    }

    public ImpressionTracker(View view, float areaVisibilityThreshold,
            OnImpressListener listener) {
        this(view, new VisibilityTracker(view, areaVisibilityThreshold), listener);
    }

    ImpressionTracker(View view, VisibilityTracker visibilityTracker,
            OnImpressListener listener) {
        this.view = view;
        this.visibilityTracker = visibilityTracker;
        this.listener = listener;
        // The listener is registered before reset, so no visibility change is missed between the
        // two steps.
        visibilityTracker.addOnVisibilityChangeListener(this);
        reset();
    }

    public void reset() {
        impressed = false;
        if (visibilityTracker.isVisible()) {
            notifyImpress();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Turning invisible never rearms the tracker; only reset allows another impression.
        if (visible && !impressed) {
            notifyImpress();
        }
    }

    private void notifyImpress() {
        impressed = true;
        listener.onImpress(view);
    }

    public interface OnImpressListener {

        void onImpress(View view);
    }
}
