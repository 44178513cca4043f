/*
 * Tracks whether a view is attached and shows at least a threshold fraction of its area on screen,
 * and tells its listeners about each change. The attach and detach callbacks, and a pre-draw
 * listener registered while the view is attached, all rerun the check. notifyVisibilityChanged
 * calls listeners only when the state flips, so repeated frames with the same result stay silent.
 * visible starts false, and listeners added later are not told the current state; they can read
 * isVisible instead.
 */
package com.zenvitec.buzzscreen.sdk.impression;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collection;

public class VisibilityTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    private final float threshold;
    private final View view;
    private final Collection<OnVisibilityChangeListener> listeners;
    /**
     * attached becomes true only through onViewAttachedToWindow, so visibility can be reported
     * only after an attach callback.
     */
    private boolean attached;
    private boolean visible = false;

    public VisibilityTracker(View view) {
        // A threshold of 0 counts any view with a visible, non-empty on-screen rectangle.
        this(view, 0.0f);
    }

    public VisibilityTracker(View view, float threshold) {
        this.view = view;
        this.threshold = threshold;
        this.listeners = new ArrayList<>();
        view.addOnAttachStateChangeListener(this);
    }

    public void addOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        attached = true;
        // The check runs before the pre-draw listener is added, so a view that is visible on
        // attach is reported at once.
        notifyVisibilityChanged();
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        attached = false;
        // attached is cleared first, so this check reports the view as hidden and listeners hear
        // false.
        notifyVisibilityChanged();
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        notifyVisibilityChanged();
        // Returning true lets the pending draw go ahead.
        return true;
    }

    private void notifyVisibilityChanged() {
        if (attached && isAreaVisible()) {
            if (!visible) {
                visible = true;
                for (OnVisibilityChangeListener listener : listeners) {
                    listener.onVisibilityChanged(true);
                }
            }
        } else if (visible) {
            visible = false;
            for (OnVisibilityChangeListener listener : listeners) {
                listener.onVisibilityChanged(false);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    // Visible when the on-screen part covers at least the threshold fraction of the view's area
    private boolean isAreaVisible() {
        // isShown is false if the view or any ancestor isn't VISIBLE, or the view isn't in a
        // window.
        if (!view.isShown()) {
            return false;
        }
        Rect visibleRect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(visibleRect);
        if (!isVisible) {
            return false;
        }
        int visibleArea = visibleRect.height() * visibleRect.width();
        int viewArea = view.getHeight() * view.getWidth();
        // Example with threshold 0.5: a 100x200 view has area 20000. A 100x120 visible rectangle
        // (12000) passes, since 12000 >= 10000; a 100x90 one (9000) fails. The viewArea > 0 test
        // rejects zero-sized views, which would otherwise pass as 0 >= 0.
        return viewArea > 0 && visibleArea >= viewArea * threshold;
    }

    public interface OnVisibilityChangeListener {

        void onVisibilityChanged(boolean currentVisibility);
    }
}
