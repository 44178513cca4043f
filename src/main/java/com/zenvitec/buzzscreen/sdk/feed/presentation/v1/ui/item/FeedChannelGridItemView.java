package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * One cell of the Following grid: the channel's icon above its name.
 */
public class FeedChannelGridItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public FeedChannelGridItemView(Context context) {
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

    public void dispatchViews(ContentChannel channel) {
        nameView.setText(channel.getName());
        iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(channel.getIconUrl())) {
            BuzzScreenImageLoader.getInstance().displayImage(channel.getIconUrl(), iconView);
        }
    }
}
