/*
 * Holds the state of one content row and turns a FeedContentItem into calls on the row view. It
 * also turns row clicks into interactor calls. The view must be set before the first onBind, and
 * onBind must run before any click or impression handler, because each of them reads the stored
 * item. Impressions are reported at most once per item, tracked by the item's own flag.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.text.format.DateUtils;

import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

public class FeedContentViewHolderPresenter extends FeedViewHolderPresenter implements FeedItemContract.ContentPresenter {
    private FeedContentItem item;

    private FeedItemContract.ContentView view;

    @Override
    public void setView(FeedItemContract.ContentView view) {
        this.view = view;
    }

    @Override
    public void onBind(FeedContentItem item) {
        // Impression tracking restarts only when a different item is bound; rebinding an equal
        // item keeps its tracked state. On the first bind the stored item is null, so nothing is
        // reset.
        if (this.item != null && !this.item.equals(item)) {
            impressionTracker.reset();
        }
        this.item = item;

        view.setTitle(this.item.getTitle());
        view.setChannel(this.item.getChannelName());
        view.setImageUrl(this.item.getImageUrl(), this.item.getWidth(), this.item.getHeight());
        view.setIconImageUrl(this.item.getChannelIconUrl());

        view.setSubtitle(this.item.getChannelName());

        // make meta text.
        String meta = DateUtils.getRelativeTimeSpanString(item.getCreatedAt() * 1000L).toString();
        // The relative time above comes from createdAt scaled by 1000, which treats it as seconds.
        // A category is appended after a bullet only when it is non-empty, giving text such as "2
        // hours ago • Sports"; a null category gives just "2 hours ago".
        String category = this.item.getCategoryName() != null ? this.item.getCategoryName() : "";
        if (!category.isEmpty()) { meta += " \u2022 " + category; }
        view.setMetatext(meta);

        // The video tag appears only for the OVERLAY and YOUTUBE_PLAYER landing types.
        view.showNoticeIcon((this.item.getLandingType() == LandingType.OVERLAY || this.item.getLandingType() == LandingType.YOUTUBE_PLAYER));
        view.setBookmark(item.isBookmarked());
    }

    @Override
    public void onClickItem() {
        interactor.showItem(item);
    }

    @Override
    public void onClickBookmark(boolean bookmarked) {
        // The button is updated at once, before the interactor handles the change, so the tap
        // shows without waiting for it.
        view.setBookmark(bookmarked);
        interactor.updateBookmark(item, bookmarked);
    }

    @Override
    public void onClickOption() {
        interactor.showOptions(item);
    }

    @Override
    public void onClickShare() {
        interactor.shareItem(item);
    }

    @Override
    public void onImpress() {
        // The impressed flag lives on the item, so a rebound or scrolled-back row does not report
        // the same item twice.
        if (!item.isImpressed()) {
            item.setImpressed(true);
            interactor.trackImpression(item.getImpressionUrls(), item.getId());
        }
    }
}
