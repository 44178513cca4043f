package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;

/**
 * One cell of the Explore grid: the category's icon above its name.
 */
public class FeedCategoryGridItemView extends FeedGridItemView {
    public FeedCategoryGridItemView(Context context) {
        super(context);
    }

    public void dispatchViews(ContentCategory category) {
        dispatchViews(category.getTranslation(), category.getIconUrl());
    }
}
