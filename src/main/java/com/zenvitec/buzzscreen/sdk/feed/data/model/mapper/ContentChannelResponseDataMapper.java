package com.zenvitec.buzzscreen.sdk.feed.data.model.mapper;

import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * This maps {@link ContentChannelResponse} into {@link ContentChannel}.
 */
public class ContentChannelResponseDataMapper {
    /**
     * Copies id, name, icon URL and category only; throws IllegalArgumentException on null input.
     */
    public ContentChannel transform(ContentChannelResponse ad) {
        if (ad == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        ContentChannel result = new ContentChannel(ad.getId());
        result.setName(ad.getName());
        result.setIconUrl(ad.getIconUrl());
        result.setCategory(ad.getCategory());
        return result;
    }

    /**
     * Null or empty input yields an empty list; a null element throws and discards the partial
     * result.
     */
    public List<ContentChannel> transform(List<ContentChannelResponse> ads) {
        List<ContentChannel> result = new ArrayList<>();
        if (ads == null || ads.isEmpty()) {
            return result;
        }

        for (ContentChannelResponse ad : ads) {
            ContentChannel channel = transform(ad);
            result.add(channel);
        }
        return result;
    }
}
