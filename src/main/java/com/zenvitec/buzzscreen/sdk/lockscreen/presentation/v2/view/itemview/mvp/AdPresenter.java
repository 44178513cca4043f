/*
 * Shared base for ad-item presenters; it adds no behaviour and only ties the generic presenter
 * base to the ad contract types.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.locker.BuzzCampaign;

public abstract class AdPresenter<T extends CampaignItemContract.AdView> extends CampaignPresenter<T> implements CampaignItemContract.AdPresenter<T> {
    public AdPresenter(T view, BuzzCampaign campaign) {
        super(view, campaign);
    }
}
