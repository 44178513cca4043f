package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * One cell of the Explore grid: the category's icon above its name.
 */
public class FeedCategoryGridItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public FeedCategoryGridItemView(Context context) {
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

    public void dispatchViews(ContentCategory category) {
        nameView.setText(category.getTranslation());
        iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(category.getIconUrl())) {
            BuzzScreenImageLoader.getInstance().displayImage(category.getIconUrl(), iconView);
        }
    }
}
