/*
 * Holds the state of one native ad row and fills its view from a FeedNativeAdItem. It also maps
 * row taps to interactor calls. setView must come before onBind, and onBind before any click or
 * impression handler, because they all read the stored item. The adchoice icon is always hidden
 * when an item is bound, but a tap on the adchoice area still opens the item's adchoice URL.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

public class FeedNativeAdViewHolderPresenter extends FeedViewHolderPresenter implements FeedItemContract.NativeAdPresenter {
    private FeedItemContract.NativeAdView view;
    private FeedNativeAdItem item;

    @Override
    public void onBind(FeedNativeAdItem item) {
        // A different item restarts impression tracking; the first bind or an equal item does not.
        if (this.item != null && !this.item.equals(item)) {
            impressionTracker.reset();
        }
        this.item = item;
        view.setTitle(item.getTitle());
        // The description always starts with the title, so setDescription never gets a blank
        // string; when the description is null, only the title is shown.
        view.setDescription(item.getDescription() == null ? item.getTitle() : item.getTitle() + " - " + item.getDescription());
        view.setCallToAction(this.item.getCta());
        view.setImageUrl(item.getImageUrl(), item.getWidth(), item.getHeight());
        view.setIconImageUrl(item.getIconUrl());
        // Every bind hides the adchoice icon, whatever the item holds.
        view.showAdchoice(false);
    }

    @Override
    public void setView(FeedItemContract.NativeAdView view) {
        this.view = view;
    }

    @Override
    public void onClickAdchoice() {
        interactor.handleUrl(item.getAdchoiceUrl());
    }

    @Override
    public void onClickItem() {
        // Row taps open the item only for the IN_APP and DEFAULT_BROWSER landing types; taps on
        // items with any other landing type are ignored here.
        if (item.getLandingType() == LandingType.IN_APP || item.getLandingType() == LandingType.DEFAULT_BROWSER) {
            interactor.showItem(item);
        }
    }

    @Override
    public void onClickOption() {
        interactor.showOptions(item);
    }

    @Override
    public void onImpress() {
        // Reported once per item, guarded by the item's own impressed flag.
        if (!item.isImpressed()) {
            item.setImpressed(true);
            interactor.trackImpression(item.getImpressionUrls(), item.getId());
        }
    }
}
