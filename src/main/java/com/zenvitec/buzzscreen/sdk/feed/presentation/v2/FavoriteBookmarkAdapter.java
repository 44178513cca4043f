/*
 * Lists saved content items in a RecyclerView, one BookmarkItemView per row. Item clicks,
 * context-menu taps and impressions from each row go to the presenter. The listeners read the
 * presenter field when an event fires, so a later setPresenter also reaches rows already created.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBookmarkAdapter extends RecyclerView.Adapter<FavoriteBookmarkAdapter.BookmarkViewHolder> {

    /**
     * Starts empty so getItemCount works before any data arrives; setFeedContentItems swaps in the
     * caller's list by reference.
     */
    private List<FeedContentItem> feedContentItems = new ArrayList<>(0);
    private FavoriteContract.Presenter presenter;

    public FavoriteBookmarkAdapter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setPresenter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Does not notify the RecyclerView; the caller must call notifyDataSetChanged afterwards, as
     * FavoriteFragment.showBookmarks does.
     */
    public void setFeedContentItems(List<FeedContentItem> feedContentItems) {
        this.feedContentItems = feedContentItems;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BookmarkItemView itemView = new BookmarkItemView(parent.getContext());
        itemView.setOnItemViewClickListener(new BookmarkItemView.OnItemViewClickListener() {
            @Override
            public void onClick(FeedContentItem feedContentItem) {
                presenter.onClickBookmark(feedContentItem);
            }
        });
        itemView.setOnContextMenuClickListener(new BookmarkItemView.OnContextMenuClickListener() {
            @Override
            public void onContextMenuClicked(FeedContentItem feedContentItem) {
                presenter.showContextMenu(feedContentItem);
            }
        });
        itemView.setOnItemImpressListener(new BookmarkItemView.OnItemImpressListener() {
            @Override
            public void onImpress(FeedContentItem feedContentItem) {
                presenter.onImpress(feedContentItem);
            }
        });
        return new BookmarkViewHolder(itemView);
    }

    /**
     * Every holder is built around a BookmarkItemView in onCreateViewHolder, so the cast holds;
     * binding hands the item at this position to that view.
     */
    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        ((BookmarkItemView) holder.itemView).bind(feedContentItems.get(position));
    }

    @Override
    public int getItemCount() {
        return feedContentItems.size();
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder {

        BookmarkViewHolder(View itemView) {
            super(itemView);
        }
    }
}
