/*
 * Builds the right-hand slider indicator in the same way as the left one, inflating the right-side
 * layout into itself and binding its main icon, text and sub-icon views. The setters forward
 * resource IDs or text to those views, and getTextView exposes the label.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

public class SliderRightIndicatorView extends SliderIndicator {

    ImageView mainIconView;
    TextView textView;
    ImageView subIconView;

    public SliderRightIndicatorView(Context context) {
        this(context, null);
    }

    public SliderRightIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderRightIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this as the root, the inflated views become children of this view, which is why the
        // lookups below can find them by ID.
        inflate(context, R.layout.view_slider_v2_right_indicator, this);
        mainIconView = (ImageView) findViewById(R.id.slider_right_icon_main);
        textView = (TextView) findViewById(R.id.slider_right_text);
        subIconView = (ImageView) findViewById(R.id.slider_right_icon_sub);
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
        // Empty or null text removes the label from layout with GONE and blanks it. Any other text
        // shows it again.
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
