/*
 * Abstract RecyclerView row that joins the adapter's ItemView role with the FeedItemContract view
 * role, so each concrete row supplies setTitle and the adapter's ItemView methods.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

public abstract class FeedViewHolder extends RecyclerView.ViewHolder implements FeedCampaignAdapter.ItemView, FeedItemContract.View {

    public FeedViewHolder(View itemView) {
        super(itemView);
    }

}
