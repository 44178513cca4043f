/*
 * Shows followed channels as ChannelGridItemView cells and keeps no list of its own: the item
 * count and each bound channel are read from the presenter at layout time, and cell clicks and
 * unfollow taps are sent back to it.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

/***
 * Adapter class for user's following channels.
 * Use ChannelGridItemView
 */
public class FavoriteFollowingAdapter extends RecyclerView.Adapter<FavoriteFollowingAdapter.FollowingViewHolder> {

    /**
     * Must be non-null before the RecyclerView lays out, since getItemCount and onBindViewHolder
     * call it directly.
     */
    private FavoriteContract.Presenter presenter;

    public FavoriteFollowingAdapter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setPresenter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The listeners read the presenter field when they fire, so a presenter swapped in by
     * setPresenter also serves cells that already exist.
     */
    @Override
    public FollowingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelGridItemView itemView = new ChannelGridItemView(parent.getContext());
        itemView.setOnItemViewClickListener(new ChannelGridItemView.OnItemViewClickListener() {
            @Override
            public void onClick(FeedChannel channel) {
                presenter.onClickChannelItem(channel);
            }
        });
        itemView.setOnUnfollowListener(new ChannelGridItemView.OnUnfollowListener() {
            @Override
            public void onUnfollow(FeedChannel channel) {
                presenter.unfollow(channel);
            }
        });
        return new FollowingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FollowingViewHolder holder, int position) {
        ((ChannelGridItemView) holder.itemView).bind(presenter.getFollowingAt(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getFollowingsCount();
    }

    class FollowingViewHolder extends RecyclerView.ViewHolder {

        FollowingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
