/*
 * Base state and defaults for every item presenter: it holds the view, the campaign, the item's
 * list position, and a released flag that subclasses check in callbacks. The life-cycle hooks are
 * empty here, and landing passes the click to the campaign's own presenter.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import android.app.Activity;

import com.zenvitec.locker.BuzzCampaign;

public abstract class CampaignPresenter<T extends CampaignItemContract.View> implements CampaignItemContract.Presenter<T> {
    protected T view;
    protected BuzzCampaign campaign;
    /**
     * Defaults to 0 until setPosition is called, so an item whose position is never set counts as
     * the first item.
     */
    protected int position;
    protected boolean released;

    public CampaignPresenter(T view, BuzzCampaign campaign) {
        this.view = view;
        this.campaign = campaign;
    }

    @Override
    public void setView(T view) {
        this.view = view;
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate(boolean full) {
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void impress() {
    }

    @Override
    public void landing(Activity activity) {
        campaign.getCampaignPresenter().click(activity, campaign);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
