/*
 * Turns channel responses into domain channels, copying id, name, icon URL and category. The list
 * overload maps each element in order and returns a new empty list for null or empty input.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model.mapper;

import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * This maps {@link ContentChannelResponse} into {@link ContentChannel}.
 */
public class ContentChannelResponseDataMapper {
    public ContentChannel transform(ContentChannelResponse channelResponse) {
        if (channelResponse == null) {
            // A null single value is rejected rather than mapped to an empty channel.
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        ContentChannel result = new ContentChannel(channelResponse.getId());
        result.setName(channelResponse.getName());
        result.setIconUrl(channelResponse.getIconUrl());
        result.setCategory(channelResponse.getCategory());
        return result;
    }

    public List<ContentChannel> transform(List<ContentChannelResponse> channelResponses) {
        List<ContentChannel> result = new ArrayList<>();
        if (channelResponses == null || channelResponses.isEmpty()) {
            return result;
        }

        // Each element goes through the single-item method, so one null element throws
        // IllegalArgumentException and no partial list is returned.
        for (ContentChannelResponse channelResponse : channelResponses) {
            ContentChannel channel = transform(channelResponse);
            result.add(channel);
        }
        return result;
    }
}
