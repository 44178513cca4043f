package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

/**
 * One cell of the Following grid: the channel's icon above its name.
 */
public class FeedChannelGridItemView extends FeedGridItemView {
    public FeedChannelGridItemView(Context context) {
        super(context);
    }

    public void dispatchViews(ContentChannel channel) {
        dispatchViews(channel.getName(), channel.getIconUrl());
    }
}
