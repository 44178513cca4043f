package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the slider's left and right indicators: an icon, a sub icon and a label, each set by the
 * subclass on the views of its own layout.
 */
public abstract class SliderIndicator extends RelativeLayout {

    public SliderIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setBackground(int resId);

    public abstract void setMainIcon(int resId);

    abstract void setSubIcon(int resId);

    public abstract void setText(String text);

    abstract TextView getTextView();
}
