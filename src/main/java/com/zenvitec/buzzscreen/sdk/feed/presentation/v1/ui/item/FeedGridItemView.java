package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * One cell of a grid of the feed (FeedCategoryGridItemView, FeedChannelGridItemView): an icon above a name.
 */
public abstract class FeedGridItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    FeedGridItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.feed_card));
        int padding = DrawingUtils.dipToPixel(context, 8);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        iconView.setBackgroundColor(getResources().getColor(R.color.feed_image_placeholder));
        int size = DrawingUtils.dipToPixel(context, 48);
        addView(iconView, new LayoutParams(size, size));

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(getResources().getColor(R.color.feed_text_primary));
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = padding;
        addView(nameView, nameParams);
    }

    void dispatchViews(String name, String iconUrl) {
        nameView.setText(name);
        iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(iconUrl)) {
            BuzzScreenImageLoader.getInstance().displayImage(iconUrl, iconView);
        }
    }
}
