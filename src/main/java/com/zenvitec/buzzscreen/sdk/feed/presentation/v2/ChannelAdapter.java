/*
 * RecyclerView adapter that shows FeedChannel rows as ChannelItemView cells and forwards row taps
 * and follow-button taps to one ChannelAdapterListener. Listeners are attached once for each
 * created cell; each bind only swaps the channel, and the cell reports the channel it holds at tap
 * time.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private List<FeedChannel> channels = new ArrayList<>();

    private ChannelAdapterListener listener;

    public ChannelAdapter(ChannelAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list reference; the adapter itself sends no change notification.
     */
    public void setChannels(List<FeedChannel> channels) {
        this.channels = channels;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // The cell is built in code, and every row uses the same view type.
        ChannelItemView channelItemView = new ChannelItemView(viewGroup.getContext());
        channelItemView.setOnItemViewClickListener(new ChannelItemView.OnItemViewClickListener() {
            @Override
            public void onClick(FeedChannel channel) {
                listener.onChannelClicked(channel);
            }
        });
        channelItemView.setOnFollowListener(new ChannelItemView.OnFollowListener() {
            @Override
            public void onFollow(FeedChannel channel) {
                listener.onFollowClicked(channel);
            }
        });
        // Setting the follow listener here, before any bind, is what makes ChannelItemView show
        // its follow button when bound.
        return new ChannelViewHolder(channelItemView);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder builds each holder around a ChannelItemView.
        ChannelItemView channelItemView = (ChannelItemView) viewHolder.itemView;
        channelItemView.bind(channels.get(i));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * A plain holder; ChannelItemView keeps its own child references, so the holder caches none.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ChannelViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ChannelAdapterListener {
        void onChannelClicked(FeedChannel channel);
        void onFollowClicked(FeedChannel channel);
    }
}
