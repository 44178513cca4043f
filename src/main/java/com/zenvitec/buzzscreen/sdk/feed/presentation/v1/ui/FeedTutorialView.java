package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;

/**
 * A card on top of a list that explains the tab once: an icon, a title and a message. Tapping it
 * runs the given listener (which removes it).
 */
public class FeedTutorialView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;

    public FeedTutorialView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.feed_card));
        int padding = DrawingUtils.dipToPixel(context, 16);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        int iconSize = DrawingUtils.dipToPixel(context, 40);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.feed_text_primary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextColor(getResources().getColor(R.color.feed_text_secondary));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(messageView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void updateUi(int iconRes, String title, String message, View.OnClickListener onClickListener) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        messageView.setText(message);
        setOnClickListener(onClickListener);
    }
}
