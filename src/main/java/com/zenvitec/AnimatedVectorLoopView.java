/*
 * Image view that replays an animated vector drawable on a fixed period set by the duration XML
 * attribute. When duration is positive, a runnable restarts the current drawable and reposts
 * itself on a Handler. Attaching to a window, or swapping the drawable while attached, starts the
 * loop, and detaching removes the pending post. Without attributes, or with a duration of zero or
 * less, handler and loopRunnable stay null and the view acts as a plain image view.
 */
package com.zenvitec;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenvitec.buzzscreen.sdk.R;

public class AnimatedVectorLoopView extends AppCompatImageView {

    private Handler handler;
    private Runnable loopRunnable;

    public AnimatedVectorLoopView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AnimatedVectorLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AnimatedVectorLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs==null) {
            return;
        }
        TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.AnimatedVectorLoopView, 0, 0);
        // A missing attribute reads as 0, which disables looping. Otherwise duration is the delay
        // in milliseconds passed to postDelayed, so 3000 restarts the animation every 3 seconds.
        final int duration = array.getInteger(R.styleable.AnimatedVectorLoopView_duration, 0);
        array.recycle();

        if (duration>0) {
            handler = new Handler();

            loopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable drawable = getDrawable();
                        if (drawable instanceof AnimatedVectorDrawableCompat) {
                            ((AnimatedVectorDrawableCompat) drawable).start();
                        } else if (drawable instanceof AnimatedVectorDrawable) {
                            ((AnimatedVectorDrawable) drawable).start();
                        }
                    }
                    // The repost runs on every API level, so below Lollipop the loop keeps ticking
                    // without starting anything.
                    handler.postDelayed(loopRunnable, duration);
                }
            };
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check on loopRunnable also covers calls made before applyAttributes has run,
        // while the field is still null. Removing callbacks first keeps only one pending loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow() && loopRunnable != null) {
            // 화면에 나타난 상태에서 이미지가 바뀌는경우
            handler.removeCallbacks(loopRunnable);
            loopRunnable.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // 화면에 나타난 시점(onDetachedFromWindow 호출된 후 다시 붙는 경우 포함)에서 애니메이션 시작
        super.onAttachedToWindow();
        if (getDrawable()!=null && loopRunnable != null) {
            loopRunnable.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(loopRunnable);
        }
    }
}
