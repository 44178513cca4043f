package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps {@link ContentCategory} into {@link FeedCategory}; the category's translation is its name.
 */
public class FeedCategoryDataMapper {
    public FeedCategory transform(ContentCategory category) {
        return new FeedCategory(category.getId(), category.getTranslation(), category.getIconUrl());
    }

    /**
     * Null gives an empty list.
     */
    public List<FeedCategory> transform(List<ContentCategory> categories) {
        List<FeedCategory> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (ContentCategory category : categories) {
            result.add(transform(category));
        }
        return result;
    }
}
