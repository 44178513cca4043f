/*
 * Feeds a RecyclerView with the presenter's recommended channels while holding no data of its own:
 * the count and each bound channel are read from the presenter, and follow and click events from
 * each row go back to it.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

public class FavoriteRecommendedChannelAdapter extends RecyclerView.Adapter<FavoriteRecommendedChannelAdapter.ChannelViewHolder> {

    private FavoriteContract.Presenter presenter;

    public FavoriteRecommendedChannelAdapter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The listeners created in onCreateViewHolder read this field when they fire, so rows that
     * already exist also report to a replaced presenter.
     */
    public void setPresenter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each row is a ChannelItemView built in code, with its follow and click listeners attached
     * once per holder rather than on every bind.
     */
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelItemView itemView = new ChannelItemView(parent.getContext());
        itemView.setOnFollowListener(new ChannelItemView.OnFollowListener() {
            @Override
            public void onFollow(FeedChannel channel) {
                presenter.follow(channel);
            }
        });
        itemView.setOnItemViewClickListener(new ChannelItemView.OnItemViewClickListener() {
            @Override
            public void onClick(FeedChannel channel) {
                presenter.onClickChannelItem(channel);
            }
        });
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        ((ChannelItemView) holder.itemView).bind(presenter.getRecommendedChannelAt(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getRecommendedChannelsCount();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        ChannelViewHolder(View itemView) {
            super(itemView);
        }
    }
}
