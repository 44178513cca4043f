/*
 * Presenter for third-party native SDK ads. loadCampaign takes the SDK object from the creative,
 * and the view is filled only when that object exists. Impressions, clicks and release are
 * forwarded to the SDK object instead of going through the base campaign handling.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import android.app.Activity;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.LandingHelper;

public class SdkAdPresenter extends AdPresenter<CampaignItemContract.SdkAdView> implements CampaignItemContract.SdkAdPresenter {
    private CreativeSdk sdkCreative;
    private BaseNativeSdk nativeSdk;

    public SdkAdPresenter(CampaignItemContract.SdkAdView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void loadCampaign() {
        sdkCreative = campaign.getCreative() instanceof CreativeSdk ? (CreativeSdk) campaign.getCreative() : null;
        // A missing creative or a missing SDK leaves nativeSdk null, which turns every later
        // forward into a no-op.
        nativeSdk = sdkCreative != null ? sdkCreative.getNativeSdk() : null;
        if (nativeSdk != null) {
            view.dispatchView(campaign, sdkCreative, position == 0);
        }
    }

    @Override
    public void release() {
        if (nativeSdk != null) {
            // The SDK is unregistered from its view before the released flag is set.
            nativeSdk.unregisterView();
        }
        super.release();
    }

    @Override
    public void landing(Activity activity) {
        // The click is wrapped in a landing callback handed to the locker, which decides when to
        // run it; the activity argument is not used.
        BuzzLocker.getInstance().landing(new LandingHelper.LandingInterface() {
            @Override
            public void landing() {
                if (nativeSdk != null) {
                    nativeSdk.click();
                }
            }
        });
    }

    @Override
    public void impress() {
        if (nativeSdk != null) {
            nativeSdk.impression();
        }
    }
}
