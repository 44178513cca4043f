package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import android.view.View;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

/**
 * Layouts and view holders of a campaign list, by item type ({@link com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem.Type#toInt()}).
 */
public interface ViewHolderFactory {
    int getItemLayoutId(int viewType);

    /**
     * The holder of the inflated view, set as the presenter's view.
     */
    FeedViewHolder getViewHolder(int viewType, View view, FeedItemContract.Presenter presenter);
}
