/*
 * Builds the left-hand slider indicator by inflating its layout into itself during construction
 * and keeping the main icon, text and sub-icon views found there. Each overridden setter passes a
 * resource ID or text straight to one of those views. The constructor chain binds the three
 * references before any setter can run.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

public class SliderLeftIndicatorView extends SliderIndicator {

    ImageView mainIconView;
    TextView textView;
    ImageView subIconView;

    public SliderLeftIndicatorView(Context context) {
        this(context, null);
    }

    public SliderLeftIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLeftIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById lookups below search them.
        inflate(context, R.layout.view_slider_v2_left_indicator, this);
        mainIconView = (ImageView) findViewById(R.id.slider_left_icon_main);
        textView = (TextView) findViewById(R.id.slider_left_text);
        subIconView = (ImageView) findViewById(R.id.slider_left_icon_sub);
    }

    @Override
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    public void setMainIcon(int resId) {
        mainIconView.setImageResource(resId);
    }

    @Override
    void setSubIcon(int resId) {
        subIconView.setImageResource(resId);
    }

    @Override
    public void setText(String text) {
        // Null or empty text hides the label with GONE, so it takes no layout space, and also
        // clears any earlier text.
        if(TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    TextView getTextView() {
        return textView;
    }
}
