/*
 * Chooses the presenter for a campaign from its creative type and binds the feed to it before
 * returning.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

public class FeedItemPresenterFactory {
    static final String TAG = FeedItemPresenterFactory.class.getSimpleName();

    public static FeedItemPresenter<? extends Creative> getPresenter(Campaign campaign, String placeKey, Feed feed) {
        FeedItemPresenter presenter;
        // Native creatives split into ad and content presenters by campaign.isAd(). Every other
        // type goes to the SDK presenter, whose constructor casts the creative to CreativeSdk.
        switch (campaign.getCreative().getType()) {
            case NATIVE:
                if (campaign.isAd()) {
                    presenter = new FeedNativeAdPresenter(campaign, placeKey);
                } else {
                    presenter = new FeedNativeContentPresenter(campaign, placeKey);
                }
                break;
            default:
                presenter = new FeedSdkAdPresenter(campaign, placeKey);
                break;
        }
        presenter.setFeed(feed);
        return presenter;
    }
}
