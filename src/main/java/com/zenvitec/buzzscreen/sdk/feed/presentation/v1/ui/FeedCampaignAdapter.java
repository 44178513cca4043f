package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter.FeedItemPresenter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter.FeedItemPresenterFactory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedItemView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The v1 list of campaigns of a feed tab: contents page by page (the server's query key asks for
 * the next page, requested through the endless scroll listener near the end of the list), ads
 * from the feed's ad manager placed between them, and an optional tutorial card on top.
 */
public class FeedCampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TUTORIAL = 0;
    private static final int TYPE_CAMPAIGN = 1;
    /**
     * More data is asked for when a row this close to the end is shown.
     */
    private static final int LOAD_MORE_THRESHOLD = 3;

    public interface EndlessScrollListener {
        void onMoreDataNeeded(int position);
    }

    private final boolean showChannel;
    private final String placeKey;
    private final Feed feed;

    private final List<Campaign> campaigns = new ArrayList<>();
    private final Map<Campaign, FeedItemPresenter<? extends Creative>> presenters = new IdentityHashMap<>();

    private String queryKey;
    private FeedAdManager adManager;
    private int lastAdPosition = -1;
    private EndlessScrollListener endlessScrollListener;
    private boolean moreDataRequested;
    private boolean noMoreData;
    private RecyclerImpressionTracker recyclerImpressionTracker;
    private RecyclerView recyclerView;

    private boolean tutorialShown;
    private int tutorialIconRes;
    private String tutorialTitle;
    private String tutorialMessage;
    private View.OnClickListener tutorialClickListener;

    public FeedCampaignAdapter(boolean showChannel, String placeKey, Feed feed) {
        this.showChannel = showChannel;
        this.placeKey = placeKey;
        this.feed = feed;
    }

    public boolean isEmpty() {
        return campaigns.isEmpty();
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    /**
     * Rebinds the rows (bookmarks may have changed while the tab was away) and counts what shows.
     */
    public void resume() {
        notifyDataSetChanged();
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.scheduleImpressionCheck();
        }
    }

    public void destroy() {
        for (FeedItemPresenter<? extends Creative> presenter : presenters.values()) {
            presenter.onDetached();
        }
        presenters.clear();
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.detach();
        }
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * Appends a page. A null or empty page means the end: no more data is asked for. Contents
     * already in the list are not added twice.
     */
    public void addArticles(ArrayList<Campaign> articles) {
        moreDataRequested = false;
        if (articles == null || articles.isEmpty()) {
            noMoreData = true;
            return;
        }
        int start = getItemCount();
        int added = 0;
        for (Campaign article : articles) {
            if (indexOfContent(article.getId()) < 0) {
                campaigns.add(article);
                added++;
            }
        }
        if (added == 0) {
            noMoreData = true;
        }
        notifyItemRangeInserted(start, added);
    }

    /**
     * Inserts at a position of the campaigns (the tutorial card not counted); a content already
     * in the list is not added again.
     */
    public void addCampaign(int position, Campaign campaign) {
        if (!campaign.isAd() && indexOfContent(campaign.getId()) >= 0) {
            return;
        }
        int index = Math.max(0, Math.min(position, campaigns.size()));
        campaigns.add(index, campaign);
        notifyItemInserted(index + headerCount());
    }

    public void removeCampaign(Campaign campaign) {
        for (int i = 0; i < campaigns.size(); i++) {
            Campaign item = campaigns.get(i);
            if (item == campaign || (item.isAd() == campaign.isAd() && item.getId() == campaign.getId())) {
                removeAt(i);
                return;
            }
        }
    }

    public void removeChannelArticles(long channelId) {
        for (int i = campaigns.size() - 1; i >= 0; i--) {
            Campaign item = campaigns.get(i);
            ContentChannel channel = item.getChannel();
            if (!item.isAd() && channel != null && channel.getId() == channelId) {
                removeAt(i);
            }
        }
    }

    private void removeAt(int index) {
        Campaign removed = campaigns.remove(index);
        FeedItemPresenter<? extends Creative> presenter = presenters.remove(removed);
        if (presenter != null) {
            presenter.onDetached();
        }
        notifyItemRemoved(index + headerCount());
    }

    private int indexOfContent(long id) {
        for (int i = 0; i < campaigns.size(); i++) {
            Campaign item = campaigns.get(i);
            if (!item.isAd() && item.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null leaves the list without ads. The manager starts filling its queue at once.
     */
    public void setAdManager(FeedAdManager adManager) {
        this.adManager = adManager;
        if (adManager != null) {
            adManager.preload();
        }
    }

    public void showTutorial(int iconRes, String title, String message, View.OnClickListener onClickListener) {
        boolean wasShown = tutorialShown;
        tutorialShown = true;
        tutorialIconRes = iconRes;
        tutorialTitle = title;
        tutorialMessage = message;
        tutorialClickListener = onClickListener;
        if (wasShown) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public void removeTutorial() {
        if (tutorialShown) {
            tutorialShown = false;
            notifyItemRemoved(0);
        }
    }

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public void setRecyclerImpressionTracker(RecyclerImpressionTracker recyclerImpressionTracker) {
        this.recyclerImpressionTracker = recyclerImpressionTracker;
        if (recyclerView != null && recyclerImpressionTracker != null) {
            recyclerImpressionTracker.attach(recyclerView);
        }
    }

    public RecyclerImpressionTracker getRecyclerImpressionTracker() {
        return recyclerImpressionTracker;
    }

    private int headerCount() {
        return tutorialShown ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerImpressionTracker != null) {
            recyclerImpressionTracker.attach(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return (tutorialShown && position == 0) ? TYPE_TUTORIAL : TYPE_CAMPAIGN;
    }

    @Override
    public int getItemCount() {
        return campaigns.size() + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_TUTORIAL ? new FeedTutorialView(parent.getContext()) : new FeedItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof FeedTutorialView) {
            ((FeedTutorialView) holder.itemView).updateUi(tutorialIconRes, tutorialTitle, tutorialMessage, tutorialClickListener);
            return;
        }

        Campaign campaign = campaigns.get(position - headerCount());
        ((FeedItemView) holder.itemView).bind(getPresenter(campaign), showChannel);

        if (adManager != null && adManager.isAdNeeded(position, lastAdPosition)) {
            adManager.load(new FeedAdManager.AdLoadListener() {
                @Override
                public void onLoaded(Campaign ad, int offset) {
                    int adPosition = holder.getAdapterPosition() + offset;
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && adPosition <= getItemCount()) {
                        campaigns.add(adPosition - headerCount(), ad);
                        notifyItemInserted(adPosition);
                        lastAdPosition = adPosition;
                    }
                }
            });
        }

        if (endlessScrollListener != null && !moreDataRequested && !noMoreData
                && position >= getItemCount() - LOAD_MORE_THRESHOLD) {
            moreDataRequested = true;
            final int requestPosition = position;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    endlessScrollListener.onMoreDataNeeded(requestPosition);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof FeedItemView) {
            FeedItemPresenter<?> presenter = ((FeedItemView) holder.itemView).getPresenter();
            if (presenter != null) {
                presenter.clearImpression();
                presenter.onDetached();
            }
        }
        super.onViewRecycled(holder);
    }

    private FeedItemPresenter<? extends Creative> getPresenter(Campaign campaign) {
        FeedItemPresenter<? extends Creative> presenter = presenters.get(campaign);
        if (presenter == null) {
            presenter = FeedItemPresenterFactory.getPresenter(campaign, placeKey, feed);
            presenters.put(campaign, presenter);
        }
        return presenter;
    }
}
