/*
 * Grid cell that shows a feed category's name and icon and reports taps on the whole cell with the
 * bound category. Every constructor inflates the same layout, so each construction path gets the
 * child views. A tap is forwarded only once a category is bound and a listener is set.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class CategoryGridItemView extends LinearLayout {

    private FeedCategory category;
    private ImageView iconView;
    private TextView nameView;

    private OnItemViewClickListener itemClickListener;

    public CategoryGridItemView(Context context) {
        super(context);
        initView(context);
    }

    public CategoryGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CategoryGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated into this view itself, so the layout's children become children of this
        // LinearLayout.
        inflate(context, R.layout.view_feed_v2_category_grid_item, this);

        iconView = findViewById(R.id.imageIcon);
        nameView = findViewById((R.id.textName));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && category != null) {
                    itemClickListener.onClick(category);
                }
            }
        });
    }

    public void bind(FeedCategory category) {
        // Storing the category lets the click handler report whichever category was bound last,
        // which matters when a cell is reused for another category.
        this.category = category;
        nameView.setText(category.getName());
        BuzzScreenImageLoader.getInstance().displayImage(category.getIconUrl(), iconView);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemViewClickListener {
        void onClick(FeedCategory category);
    }
}
