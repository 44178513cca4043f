/*
 * Declares the view and presenter for a list of feed channels. The presenter loads channels and
 * follows or unfollows them. The view redraws single rows by position or redraws the whole list. A
 * channel click ends in openChannelFeed with the channel id and title.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

import java.util.List;

public interface ChannelListContract {
    interface View {
        void setItems(List<FeedChannel> items);

        void updateItemView(int position);

        void refreshView();

        void showMessage(String message);

        void showMessage(int messageId);

        void showError(Throwable error);

        void openChannelFeed(long channelId, String title);
    }

    interface Presenter {
        void setView(View view);

        void loadChannels();

        void follow(FeedChannel channel);

        void unfollow(FeedChannel channel);

        void onChannelClicked(FeedChannel channel);
    }
}
