/*
 * Presenter for image ads: loadCampaign casts the campaign's creative to an image creative and, if
 * the cast applies, hands it to the view.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.locker.BuzzCampaign;

public class ImageAdPresenter extends AdPresenter<CampaignItemContract.ImageAdView> implements CampaignItemContract.ImageAdPresenter {
    private CreativeImage imageCreative;

    public ImageAdPresenter(CampaignItemContract.ImageAdView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void loadCampaign() {
        // A non-image creative leaves the view untouched and imageCreative null.
        imageCreative = campaign.getCreative() instanceof CreativeImage ? (CreativeImage) campaign.getCreative() : null;
        if (imageCreative != null) {
            view.dispatchView(campaign, imageCreative, position == 0);
        }
    }
}
