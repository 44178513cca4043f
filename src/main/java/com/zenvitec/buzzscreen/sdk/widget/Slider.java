/*
 * Draws a draggable pointer centred at the top of the view, with two icon columns placed a fixed
 * radius to its left and right, and fires an icon's select listener when a drag that began on the
 * pointer ends over that icon. onMeasure sizes the height from the pointer and the taller column.
 * onSizeChanged fixes the pointer rectangle and its centre, and onLayout places the columns around
 * that centre. Touch events pass through pressPointer, updateSelection and releasePointer, which
 * share state, selectedIndex and the icons array with drawPointer. Each SliderIcon keeps its own
 * hover flag and centre.
 */
package com.zenvitec.buzzscreen.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

public class Slider extends FrameLayout {
    LinearLayout leftLayout;
    SliderIcon leftIcon;
    TextView leftText;
    LinearLayout rightLayout;
    SliderIcon rightIcon;
    TextView rightText;
    /**
     * Filled in onFinishInflate, left icon at index 0 and right icon at index 1; selectedIndex
     * points into this array, with -1 meaning no icon is hovered.
     */
    private SliderIcon[] icons = new SliderIcon[2];
    private int selectedIndex = -1;

    private Rect bounds;
    private Drawable pointer;
    private Drawable pointerDrag;

    private float touchX;
    private float touchY;
    /**
     * Horizontal distance in pixels from the pointer centre to each icon column's centre, read
     * from sl_radius with 0 when the attribute is absent.
     */
    private int radius;

    /**
     * Pointer centre in this view's coordinates, set in onSizeChanged; onLayout and the drag
     * drawing both position around it.
     */
    private int centerX, centerY;

    /**
     * Drawing mode: ARRIVAL draws the resting pointer, TRAIL draws the drag pointer under the
     * finger, and HOVER has no case in drawPointer, so no pointer is drawn while an icon is
     * hovered.
     */
    private int state = 0;
    private final static int ARRIVAL = 0;
    private final static int TRAIL = 1;
    private final static int HOVER = 2;

    private static final int DEFAULT_TRACK_WIDTH = 150;
    private int trackWidth = 0;

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setClipChildren(false);

        inflate(context, R.layout.view_slider, this);
        leftLayout = (LinearLayout) findViewById(R.id.slider_left_layout);
        leftIcon = (SliderIcon) findViewById(R.id.slider_left_icon);
        leftText = (TextView) findViewById(R.id.slider_left_text);
        rightLayout = (LinearLayout) findViewById(R.id.slider_right_layout);
        rightIcon = (SliderIcon) findViewById(R.id.slider_right_icon);
        rightText = (TextView) findViewById(R.id.slider_right_text);

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Slider, 0, 0);

            pointer = a.getDrawable(R.styleable.Slider_sl_pointer);
            pointerDrag = a.getDrawable(R.styleable.Slider_sl_pointer_drag);
            radius = a.getDimensionPixelSize(R.styleable.Slider_sl_radius, 0);

            leftIcon.setImageDrawable(a.getDrawable(R.styleable.Slider_sl_left_icon));
            rightIcon.setImageDrawable(a.getDrawable(R.styleable.Slider_sl_right_icon));

            // Text size falls back to 14sp converted to pixels, and both labels get the same pixel
            // size.
            int size = a.getDimensionPixelSize(R.styleable.Slider_sl_text_size,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            a.recycle();
        }

        trackWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRACK_WIDTH, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawing after super.dispatchDraw puts the pointer above the icon columns.
        drawPointer(canvas);
    }

    private void drawPointer(Canvas canvas) {
        switch(state) {
            case ARRIVAL: {
                // The ARRIVAL draw is also where pointer gets its bounds, which isPointerTouched
                // later reads.
                pointer.setBounds(bounds);
                pointer.draw(canvas);
                break;
            }
            case TRAIL: {
                // Subtracting half the drawable width centres the drag pointer on touchX.
                int halfWidth = pointerDrag.getIntrinsicWidth() / 2;
                int distance = (int) (touchX - halfWidth);

                // Clamps so the drag pointer stays fully inside the view, e.g. width 400, drawable
                // 80 and touchX 390 give distance 350; 350 + 80 exceeds 400, so distance becomes
                // 320.
                if(distance < 0) {
                    distance = 0;
                } else if((distance + pointerDrag.getIntrinsicWidth()) > getWidth()) {
                    distance = getWidth() - pointerDrag.getIntrinsicWidth();
                }

                // The drag pointer is centred vertically on centerY, the same line the resting
                // pointer and the icons are centred on.
                int top = centerY - (pointerDrag.getIntrinsicHeight() / 2);
                pointerDrag.setBounds(distance, top, distance + pointerDrag.getIntrinsicWidth(), top + pointerDrag.getIntrinsicHeight());
                pointerDrag.draw(canvas);
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icons array is only filled here, so pressPointer and updateSelection rely on this
        // having run.
        icons[0] = leftIcon;
        icons[1] = rightIcon;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height example: a 120-high pointer gives 60 above centerY; a 100-high column whose
        // 60-high icon is centred on centerY reaches 70 below it, so the height is 130 and the
        // taller column ends at the view's bottom.
        int height = pointer.getIntrinsicHeight() / 2;
        int lt = leftLayout.getMeasuredHeight() - (leftIcon.getMeasuredHeight() /2);
        int rt = rightLayout.getMeasuredHeight() - (rightIcon.getMeasuredHeight() /2);
        int containers = Math.max(lt, rt);

        setMeasuredDimension(getMeasuredWidth(), height + containers);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The left icon is centred on (centerX - radius, centerY); the column's height is the icon
        // plus the label and its top margin, so the label hangs below the icon.
        int left = centerX - radius - (leftIcon.getMeasuredWidth() / 2);
        int top = centerY - (leftIcon.getMeasuredHeight() / 2);
        int textMargin = ((LinearLayout.LayoutParams) leftText.getLayoutParams()).topMargin;
        int paddingBottom = leftText.getMeasuredHeight() + textMargin;
        leftLayout.layout(left, top, left + leftIcon.getMeasuredWidth(), top + leftIcon.getMeasuredHeight() + paddingBottom);

        // The right column mirrors the left one at centerX + radius.
        left = centerX + radius - (rightIcon.getMeasuredWidth() / 2);
        top = centerY - (rightIcon.getMeasuredHeight() / 2);
        textMargin = ((LinearLayout.LayoutParams) rightText.getLayoutParams()).topMargin;
        paddingBottom = rightText.getMeasuredHeight() + textMargin;
        rightLayout.layout(left, top, left + rightIcon.getMeasuredWidth(), top + rightIcon.getMeasuredHeight() + paddingBottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pointer rectangle is horizontally centred and flush with the top, e.g. width 400 and
        // a 120-wide drawable give left 140, right 260 and centerX 200.
        int left = (w - pointer.getIntrinsicWidth()) / 2;
        bounds = new Rect(left, 0, left + pointer.getIntrinsicWidth(), 0 + pointer.getIntrinsicHeight());
        centerY = bounds.centerY();
        centerX = bounds.centerX();
    }

    private boolean isPointerTouched(int x, int y) {
        // Uses the bounds set on pointer by the ARRIVAL draw; a down event outside them is refused
        // in onTouchEvent.
        return pointer.getBounds().contains(x, y);
    }

    private void pressPointer(int x, int y) {
        // Every icon is enabled and has its selected look cleared for the new drag.
        for (SliderIcon icon : icons) {
            icon.activate();
        }
        state = TRAIL;
        invalidate();
    }

    private void updateSelection(int x, int y) {
        // The pointer's half width is passed as radius, so an icon counts as hovered when the
        // touch lies within that half width plus the icon's half width of the icon centre. Each
        // miss sets TRAIL before the next icon is checked, so the state ends as HOVER only when
        // some icon reports a hit.
        for (int i = 0; i < icons.length; i++) {
            // Icon hover 상태 업데이트 및, 감지 여부 확인
            if(icons[i].updateHover(x, y, bounds.width() / 2)) {
                state = HOVER;

                // 감지된 icon 이전에 감지된 icon 이 존재한다면 icon hover 상태 해제
                if (selectedIndex > -1 && selectedIndex != i) {
                    icons[selectedIndex].deselect();
                }
                selectedIndex = i;

                invalidate();
                break;
            }
            state = TRAIL;
            invalidate();
        }
    }

    private void releasePointer(int x, int y) {
        // Any icon still selected fires its listener, and every icon is disabled; there is no
        // invalidate here because the updateSelection call just before already requested a redraw,
        // and that redraw sees ARRIVAL.
        for (SliderIcon icon : icons) icon.release();

        selectedIndex = -1;
        state = ARRIVAL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only X is clamped, to just inside the outer edges of the two columns, so the drag
        // pointer and the hover test never go past the icons.
        touchX = event.getX();
        touchY = event.getY();

        if (touchX < leftLayout.getLeft()) {
            touchX = leftLayout.getLeft()+1;
        } else if (touchX > rightLayout.getRight()) {
            touchX = rightLayout.getRight()-1;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down outside the pointer means the view gets none of the
                // rest of that gesture.
                if(!isPointerTouched((int) touchX, (int) touchY)) {
                    return false;
                }
                pressPointer((int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                updateSelection((int) touchX, (int) touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hover is refreshed at the finger's last position before release, so lifting over
                // an icon selects it and lifting elsewhere does not.
                updateSelection((int) touchX, (int) touchY);
                releasePointer((int) touchX, (int) touchY);
                break;
            default:
                return false;
        }
        return true;
    }

    public void setLeftOnSelectListener(SliderIcon.OnSelectListener listener) {
        leftIcon.setOnSelectListener(listener);
    }

    public void setRightOnSelectListener(SliderIcon.OnSelectListener listener) {
        rightIcon.setOnSelectListener(listener);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setLeftIcon(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }
}
