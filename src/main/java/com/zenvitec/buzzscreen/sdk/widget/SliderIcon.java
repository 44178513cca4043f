/*
 * Shows an icon that reports whether a dragged pointer overlaps it, keeps a selected flag mirrored
 * in the view's selected state, and calls its listener when released while selected. The icon
 * starts disabled; the containing slider calls activate on press, updateHover on each move and
 * release when the drag ends.
 */
package com.zenvitec.buzzscreen.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class SliderIcon extends AppCompatImageView {
    /**
     * Centre in the grandparent's coordinates, computed in onLayout from the parent's offset and
     * this view's own offset, so it compares directly with the enclosing slider's touch points.
     */
    int centerX;
    int centerY;

    private OnSelectListener selectListener;
    private boolean selected;

    public SliderIcon(Context context) {
        super(context);
        init();
    }

    public SliderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private boolean isWithinRadius(int x, int y, int radius) {
        // Example: centre (100,100) and touch (160,180) give a distance of 100; with radius 50 and
        // a width of 60 the limit is 80, so the touch is not within.
        int distance = (int)Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        return distance < radius + (getWidth() / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = ((View)getParent()).getLeft() + getLeft() + (getWidth() / 2);
        centerY = ((View)getParent()).getTop() + getTop() + (getHeight() / 2);
    }

    void deselect() {
        setSelected(false);
        selected = false;
    }

    void release() {
        // onSelect fires only if the icon is still selected at release; the icon is disabled
        // either way.
        if(selected) {
            if(selectListener != null) selectListener.onSelect();
            deselect();
        }
        setEnabled(false);
    }

    boolean updateHover(int x, int y, int radius) {
        boolean result;

        // Returns true while overlapping, and once more on the move that leaves a selected icon;
        // otherwise it returns false.
        if(isWithinRadius(x, y, radius)) {
            if(!selected) {
                selected = true;
                setSelected(true);
            }
            result = true;
        } else {
            if(selected) {
                selected = false;
                setSelected(false);
                result = true;
            } else {
                result = false;
            }
        }
        invalidate();
        return result;
    }

    void activate() {
        setSelected(false);
        setEnabled(true);
    }

    void setOnSelectListener(OnSelectListener listner) {
        this.selectListener = listner;
    }

    public interface OnSelectListener {
        void onSelect();
    }

}
