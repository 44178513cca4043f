/*
 * Campaign item view for content campaigns; it adds no behavior of its own beyond CampaignView's
 * lifecycle handling and presenter forwarding.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;

public class ContentView extends CampaignView<CampaignItemContract.ContentPresenter>
        implements CampaignItemContract.ContentView {
    public ContentView(Context context) {
        super(context);
    }
}
