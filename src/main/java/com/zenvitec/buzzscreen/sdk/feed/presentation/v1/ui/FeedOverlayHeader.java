package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;

/**
 * The top bar of the feed's overlay pages: a back button, a title and an optional action on the
 * right.
 */
class FeedOverlayHeader extends LinearLayout {
    final TextView backButton;
    final TextView titleView;
    final TextView actionButton;

    FeedOverlayHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.feed_toolbar));
        int padding = DrawingUtils.dipToPixel(context, 12);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(DrawingUtils.dipToPixel(context, 56));

        backButton = new TextView(context);
        backButton.setText(R.string.feed_back);
        backButton.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        backButton.setPadding(0, padding, padding, padding);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        actionButton = new TextView(context);
        actionButton.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        actionButton.setPadding(padding, padding, 0, padding);
        actionButton.setVisibility(GONE);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
