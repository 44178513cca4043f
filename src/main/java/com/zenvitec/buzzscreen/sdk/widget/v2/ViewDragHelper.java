/*
 * Tracks one touch gesture on the parent and drags one fixed view horizontally, then animates it
 * to a resting place. On each move, the distance from the down point is compared with the touch
 * slop to pick a state: rightward drags move the view, leftward drags are ignored and vertical
 * ones stop the gesture. On up or cancel after a drag, the callback's onViewReleased picks a
 * target through settleCapturedViewAt. The parent then calls continueSettling each frame until the
 * scroller ends and the state returns to idle. Every state change is reported to an optional
 * listener.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static abstract class Callback {
        /**
         * Called when the captured view is being released
         *
         * @param releasedChild
         * @param xvel
         */
        public void onViewReleased(View releasedChild, float xvel) {

        }

        /**
         * Restrict the motion of the dragged child view along the horizontal axis.
         * The default implementation does not allow horizontal motion; the extending
         * class must override this method and handle the desired motion.
         *
         * @param child
         * @param left
         * @param dx
         * @return the new horizontal position for the child
         */
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        /**
         * Called when the captured view's position changes as the result of a drag or settle.
         *
         * @param changedView
         * @param left  New X coordinate of the left edge of the view
         * @param dx    Change in X position from the last call
         */
        public void onViewPositionChanged(View changedView, int left, int dx) {

        }
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    /**
     * Set after a leftward move beyond the slop. Moves in this state are ignored until the gesture
     * ends.
     */
    public static final int STATE_DRAGGING_LEFT = 3;
    /**
     * Set after a mostly vertical move beyond the slop. The state then stays the same until the
     * gesture ends.
     */
    public static final int STATE_DRAGGING_VERTICAL = 4;


    private int touchSlop;
    private int dragState;
    private float maxFlingVelocity;
    private float minFlingVelocity;
    private final Callback callback;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    private View capturedView;
    private float lastX;
    private float lastY;
    private float initialX;
    private float initialY;
    private boolean inReleaseCallback;
    private ViewGroup parentView;

    SlidingLayout.DragStateChangeListener dragStateChangeListener;

    /**
     * Quintic ease-out: (t - 1)^5 + 1 maps 0 to 0 and 1 to 1 and rises fast early. For example, t
     * = 0.5 gives 0.96875, so most of a settle happens in its first half.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public ViewDragHelper(ViewGroup parentView, View capturedView, Callback callback) {
        this.parentView = parentView;
        this.capturedView = capturedView;
        this.callback = callback;

        Context context = this.parentView.getContext();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // The minimum fling speed is sixteen times the system's, so slow releases count as zero
        // velocity and fall back to the callback's position rule.
        minFlingVelocity = 16 * viewConfiguration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context, SCROLL_INTERPOLATOR);
    }

    public int getViewDragState(){
        return dragState;
    }

    /**
     * Straight-line distance from the down point to the latest point, used by isOverTouchSlop. A
     * move of 3 by 4 pixels gives 5.
     */
    private double getDragDistance() {
        float dragDistanceX = Math.abs(lastX - initialX);
        float dragDistanceY = Math.abs(lastY - initialY);

        return Math.sqrt(dragDistanceX * dragDistanceX + dragDistanceY * dragDistanceY);
    }

    public boolean isOverTouchSlop() {
        return getDragDistance() > touchSlop;
    }

    /**
     * The initial and last points both start at the down position, so the first move's deltaX is
     * measured from it.
     */
    private void saveInitialMotion(float x, float y) {
        lastX = x;
        initialX = x;
        lastY = y;
        initialY = y;
    }

    private void saveLastMotion(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * Acts only when dx is not zero and the target is not left of the origin. The callback's clamp
     * result is what gets reported to onViewPositionChanged, with its change measured from the
     * view's left before the move.
     */
    private void dragTo(int left, int dx) {
        // ignore positions left of the origin
        if(left < 0) {
            return;
        }

        int childLeft = capturedView.getLeft();
        if(dx != 0) {
            int clampedX = callback.clampViewPositionHorizontal(capturedView, left, dx);

            capturedView.offsetLeftAndRight(left - childLeft);

            // Dispatches callback for moved view
            callback.onViewPositionChanged(capturedView, clampedX, clampedX - childLeft);
        }
    }

    /**
     * Recycles the velocity tracker and drops any dragging state to idle. SETTLING is left alone,
     * so a new down does not stop an animation that is already running.
     */
    private void resetTouch() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        if(dragState == STATE_DRAGGING ||dragState == STATE_DRAGGING_LEFT
                ||dragState == STATE_DRAGGING_VERTICAL ) {
            setDragState(STATE_IDLE);
        }
    }

    /**
     * Speeds below min become 0, and speeds above max are capped with their sign kept. For
     * example, with min 800 and max 8000, -300 gives 0, -9000 gives -8000 and 1200 stays 1200.
     */
    private float clampVelocity(float velocity, float min, float max) {
        float absVelocity = Math.abs(velocity);
        if(absVelocity < min) {
            return 0;
        } else if(absVelocity > max) {
            return velocity > 0 ? max : -max;
        }
        return velocity;
    }

    /**
     * Allowed only from inside onViewReleased, where dispatchRelease sets inReleaseCallback. Any
     * other call throws.
     */
    public boolean settleCapturedViewAt(int finalLeft) {
        if(!inReleaseCallback) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        return startSettling(finalLeft);
    }

    /**
     * Settle the captured view at the given left position.
     *
     * @param finalLeft Horizontal target position for the left edge of the view
     * @return true if the view is still animating towards its defined position, false if it has completed
     *         its motion
     */
    private boolean startSettling(int finalLeft) {
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();

        int dx = finalLeft - startLeft;

        // A view already at the target needs no animation, so the scroller is stopped and the
        // state goes straight to idle.
        if(dx == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }

        // The scroll runs for 256 milliseconds along x only, starting from the view's current
        // position.
        scroller.startScroll(startLeft, startTop, dx, 0, 256);

        setDragState(STATE_SETTLING);

        return true;
    }

    /**
     * Needs a velocity tracker holding this gesture's events. Velocity is computed in pixels per
     * second, and only the clamped x component is passed to the callback.
     */
    private void dispatchRelease() {
        // Dispatches callback to determine position of the captured view
        velocityTracker.computeCurrentVelocity(1000);

        inReleaseCallback = true;

        float xvel = clampVelocity(velocityTracker.getXVelocity(), minFlingVelocity, maxFlingVelocity);

        callback.onViewReleased(capturedView, xvel);

        inReleaseCallback = false;
    }

    /**
     * The listener gets the old and new state before the field changes. Setting the current state
     * again notifies no one.
     */
    void setDragState(int stateDragging) {
        if(dragState != stateDragging) {
            if(dragStateChangeListener != null) {
                dragStateChangeListener.onChanged(dragState,stateDragging);
            }
            dragState = stateDragging;
        }
    }

    /**
     * Posted by continueSettling so the switch to idle happens after the current frame rather than
     * during it.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    /**
     * Advances an active settle by one scroller step and moves the view to match. Returns true
     * while the state is still SETTLING. With deferCallbacks, the switch to idle is posted, so the
     * final step still returns true.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        boolean isContinue = false;
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            int left = scroller.getCurrX();

            int dx = left - capturedView.getLeft();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
                callback.onViewPositionChanged(capturedView, left, dx);
            }

            if (keepGoing && left == scroller.getFinalX()) {
                // Close enough. The interpolator/scroller might think we're still moving
                // but the user sure doesn't.
                scroller.abortAnimation();

                keepGoing = scroller.isFinished();
            }

            if (!keepGoing) {
                if (deferCallbacks) {
                    parentView.post(settleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }

            // otherwise, you can assume we're still on the settling state

        }
        if(dragState == STATE_SETTLING) {
            isContinue = true;
        }
        return isContinue;
    }


    // Set once a vertical drag is detected; further moves are ignored until the gesture ends.
    boolean dragDisabled = false;
    /**
     * Returns true only once a rightward drag is under way, so the children keep getting events
     * until then. Moves are handled as in processTouchEvent, so a drag can start and move the view
     * here before the parent takes over.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        final float x = ev.getX();
        final float y = ev.getY();

        final int action = ev.getAction();

        // A new down first clears the previous gesture's tracker and drag state.
        if(action == MotionEvent.ACTION_DOWN){
            resetTouch();
        }

        // handle for velocity
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                saveInitialMotion(x, y);
                dragDisabled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a vertical drag has been detected, the rest of the gesture is left to the
                // children.
                if(dragDisabled){
                    return false;
                }
                int deltaX = (int) (x - lastX);
                saveLastMotion(x, y);


                switch (dragState) {
                    case STATE_DRAGGING_LEFT:
                        break;
                    case STATE_DRAGGING:
                        dragTo(capturedView.getLeft() + deltaX, deltaX);
                        break;
                    default:
                        setDragState(determineDragState());
                        if(dragState == STATE_DRAGGING) {
                            dragTo(capturedView.getLeft() + deltaX, deltaX);
                        }else if(dragState == STATE_DRAGGING_VERTICAL){
                            dragDisabled = true;
                        }
                }

                saveLastMotion(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a rightward drag is released to the callback. A left or vertical gesture
                // just resets.
                if (dragState == STATE_DRAGGING) {
                    dispatchRelease();
                }
                resetTouch();
                dragDisabled = false;
                break;

        }

        if(dragState == STATE_DRAGGING) {
            isIntercept = true;
        }
        return isIntercept;
    }

    /**
     * Process a touch event delivered to the parent view.
     * @param ev
     */
    public void processTouchEvent(MotionEvent ev) {
        // Uses the same state steps as shouldInterceptTouchEvent but without the vertical lock.
        // After a vertical or leftward detection, moves leave the state unchanged until up.
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        if(action == MotionEvent.ACTION_DOWN){
            resetTouch();
        }

        // handle for velocity
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                saveInitialMotion(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (x - lastX);
                saveLastMotion(x, y);

                switch(dragState) {
                    case STATE_DRAGGING_LEFT:
                        break;
                    case STATE_DRAGGING:
                        dragTo(capturedView.getLeft() + deltaX, deltaX);
                        break;
                    default:
                        setDragState(determineDragState());
                        if(dragState == STATE_DRAGGING) {
                            dragTo(capturedView.getLeft() + deltaX, deltaX);
                        }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    dispatchRelease();
                }
                resetTouch();
                break;

        }
    }
    /**
     * Determine drag state
     * @return
     */
    private int determineDragState() {
        // Once a gesture has a state it keeps it, and the direction is chosen only from idle. With
        // a slop of 16: dx 20, dy 5 is a drag; dx -20, dy 5 is a left drag; dx 5, dy 20 is
        // vertical; and dx 10, dy 5 stays idle. Equal |dx| and |dy| count as horizontal.
        int result = dragState;

        if(dragState != STATE_IDLE) {
            return result;
        }

        float dx = lastX - initialX;
        float dy = lastY - initialY;

        if (Math.abs(dx) < Math.abs(dy)) {
            if (Math.abs(dy) > touchSlop) {
                result = STATE_DRAGGING_VERTICAL;
            }
        } else if (dx > touchSlop) {
            result = STATE_DRAGGING;
        } else if(dx < -touchSlop) {
            result = STATE_DRAGGING_LEFT;
        }
        return result;
    }

    public void setDragStateChangeListener(SlidingLayout.DragStateChangeListener dragStateChangeListener) {
        this.dragStateChangeListener = dragStateChangeListener;
    }
}
