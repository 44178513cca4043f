package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * The bar on top of a feed tab: an icon, the tab's title with an optional subtitle (the For You
 * tab's category, which opens the category list) and a close button that leaves the feed.
 */
public class FeedTabToolbarView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView dismissView;

    public FeedTabToolbarView(Context context) {
        this(context, null);
    }

    public FeedTabToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DrawingUtils.dipToPixel(context, 12);
        setPadding(padding, 0, padding, 0);

        iconView = new ImageView(context);
        int iconSize = DrawingUtils.dipToPixel(context, 28);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        texts.addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setVisibility(GONE);
        texts.addView(subTitleView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        dismissView = new TextView(context);
        dismissView.setText(R.string.feed_close);
        dismissView.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        dismissView.setPadding(padding, padding, 0, padding);
        addView(dismissView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateUi(int iconRes, String title) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        subTitleView.setVisibility(GONE);
    }

    /**
     * An empty icon URL leaves the icon empty; the subtitle shows only when given, as a tappable
     * "subtitle ▼" when expandable.
     */
    public void updateUi(String iconUrl, String title, String subTitle, boolean expandable) {
        iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(iconUrl)) {
            BuzzScreenImageLoader.getInstance().displayImage(iconUrl, iconView);
        }
        titleView.setText(title);
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setText(expandable ? subTitle + " \u25BE" : subTitle);
            subTitleView.setVisibility(VISIBLE);
        }
    }

    public void setDismissOnClickListener(View.OnClickListener listener) {
        dismissView.setOnClickListener(listener);
    }

    public void setSubTitleOnClickListener(View.OnClickListener listener) {
        subTitleView.setOnClickListener(listener);
    }
}
