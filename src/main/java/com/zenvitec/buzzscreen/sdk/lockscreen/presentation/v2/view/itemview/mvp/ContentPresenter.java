/*
 * Presenter for non-ad content items; loadCampaign does nothing, so all behaviour comes from the
 * base class defaults.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.locker.BuzzCampaign;

public class ContentPresenter extends CampaignPresenter<CampaignItemContract.ContentView> implements CampaignItemContract.ContentPresenter {
    public ContentPresenter(CampaignItemContract.ContentView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void loadCampaign() {
    }
}
