/*
 * Feeds a RecyclerView with feed items and inserts ads into the same list while rows are bound.
 * Binding asks FeedAdManager whether an ad is due and, when one loads, inserts the mapped campaign
 * at an offset from the bound row, records it in adItems and moves lastAdPosition. resetAds
 * removes those recorded ads again. View types come from item types, except that SDK items get a
 * negative type tied to their position.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ViewHolderFactory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedItemMapper;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

import java.util.ArrayList;
import java.util.List;

public class FeedCampaignAdapter extends RecyclerView.Adapter<FeedViewHolder> {

    public interface ItemView {
        void onBind(FeedItem feedItem);
    }

    private List<FeedItem> items;
    private final Context context;
    private final FeedAdManager adManager;
    private final FeedContract.Interactor interactor;
    private final ViewHolderFactory viewHolderFactory;
    private List<FeedItem> adItems;
    /**
     * Position of the last inserted ad, passed to isAdNeeded; resetAds sets it to -1.
     */
    private int lastAdPosition;

    public FeedCampaignAdapter(Context context, FeedContract.Interactor interactor,
                               ViewHolderFactory viewHolderFactory, FeedAdManager adManager) {
        this.context = context;
        this.interactor = interactor;
        this.viewHolderFactory = viewHolderFactory;
        this.items = new ArrayList<>();

        this.adManager = adManager;
        this.adItems = new ArrayList<>();
        // Without an ad manager no ads are preloaded or inserted.
        if (adManager != null) {
            adManager.preload();
        }
    }

    /**
     * Keeps the given list itself, so ads inserted later are added to the caller's list.
     */
    public void setItems(List<FeedItem> items) {
        this.items = items;
    }

    public void resetAds() {
        // Iterates over a copy because removeAd removes from adItems during the loop.
        for (FeedItem item : new ArrayList<>(adItems)) {
            if (item.isAd()) {
                removeAd(item);
            }
        }
        lastAdPosition = -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each SDK item gets a distinct type, the negation of its position, so onCreateViewHolder
        // can find the item again: an SDK item at position 4 gets type -4, which leads back to
        // items.get(4).
        if (items.get(position).getType() == FeedItem.Type.SDK) {
            return -position;
        } else {
            return items.get(position).getType().toInt();
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type of zero or below is read as a negated position, and the real type of the item at
        // that position is then used for the layout, the presenter and the holder.
        if (viewType <= 0) {
            // feed item is sdk view
            if (items.get(-viewType) != null) {
                viewType = items.get(-viewType).getType().toInt();
            }
        }
        int layoutRes = viewHolderFactory.getItemLayoutId(viewType);
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);

        FeedItemContract.Presenter presenter = FeedViewHolderPresenterFactory.getPresenter(viewType, view);
        presenter.setInteractor(interactor);
        return viewHolderFactory.getViewHolder(viewType, view, presenter);
    }

    @Override
    public void onBindViewHolder(final FeedViewHolder holder, int position) {
        final FeedItem item = items.get(position);

        holder.onBind(item);

        if (adManager != null) {
            // Requests an ad only while fewer than 20 have been inserted and the manager reports
            // that one is needed for this position given lastAdPosition.
            if (adItems.size() < 20 && adManager.isAdNeeded(position, lastAdPosition)) {
                adManager.load(new FeedAdManager.AdLoadListener() {
                    @Override
                    public void onLoaded(Campaign campaign, int offset) {
                        // Uses the holder's current position, which can differ from the bound
                        // position if items shifted meanwhile. For example, a holder at 10 with
                        // offset 3 inserts at 13; a position equal to items.size() appends, and
                        // anything larger is dropped.
                        int adPosition = holder.getAdapterPosition() + offset;
                        if (adPosition <= items.size()) {
                            FeedItem feedItem = FeedItemMapper.fromCampaign(campaign);
                            adItems.add(feedItem);
                            items.add(adPosition, feedItem);
                            notifyItemInserted(adPosition);
                            lastAdPosition = adPosition;
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the impressed flag, then removes the item from both lists and notifies the view only
     * when indexOf returns an index above 0; otherwise both lists keep it.
     */
    private void removeAd(FeedItem item) {
        item.setImpressed(false);
        int index = items.indexOf(item);
        if (index > 0) {
            items.remove(item);
            adItems.remove(item);
            notifyItemRemoved(index);
        }
    }
}
