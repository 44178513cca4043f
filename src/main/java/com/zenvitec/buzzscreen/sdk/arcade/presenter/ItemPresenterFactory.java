/*
 * Picks a presenter from the creative type: a native creative gets NativeAdPresenter only when the
 * campaign is an ad, and any other type gets SdkAdPresenter.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Static Factory to determine proper presenter for the given campaign
 */

public class ItemPresenterFactory {
    final static String logTag = ItemPresenterFactory.class.getSimpleName();

    public static ItemPresenter<? extends Creative> getPresenter(Campaign campaign) {
        ItemPresenter presenter = null;

        switch(campaign.getCreative().getType()){
            case NATIVE:
                // A native creative of a non-ad campaign falls through, and the method returns
                // null, so callers must check the result.
                if (campaign.isAd()) {
                    presenter = new NativeAdPresenter(campaign);
                }
                break;
            default:
                presenter = new SdkAdPresenter(campaign);
                break;
        }

        return presenter;
    }
}
