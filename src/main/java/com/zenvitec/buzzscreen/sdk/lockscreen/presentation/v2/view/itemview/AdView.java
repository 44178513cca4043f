/*
 * Serves as the shared base for ad item views, adding to CampaignView a helper that builds an
 * optional adchoice icon; the image and native ad views place the icon it returns at their
 * top-right corner.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

public abstract class AdView<T extends CampaignItemContract.AdPresenter> extends CampaignView<T>
        implements CampaignItemContract.AdView<T> {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Returns null when the URL is empty or no adchoice image is configured, so callers must check
     * for null. Otherwise it returns an icon built on the given Activity that opens adchoiceUrl in
     * the campaign's preferred browser when tapped.
     */
    protected View makeAdchoiceView(final Activity activity, final BuzzCampaign campaign, final String adchoiceUrl) {
        if (StringUtils.isEmpty(adchoiceUrl)) {
            return null;
        }

        int adchoiceResource = BuzzLocker.getInstance().getImageResourceOnAdchoice();
        // A resource id of 0 means no adchoice image was set, so no icon is built.
        if (adchoiceResource == 0) {
            return null;
        }

        ImageView adchoiceView = new ImageView(activity);
        adchoiceView.setImageResource(adchoiceResource);
        adchoiceView.setBackgroundColor(Color.parseColor("#E3E4E4"));
        adchoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuzzLocker.getInstance().landing(adchoiceUrl, campaign.getPreferredBrowser());
            }
        });

        return adchoiceView;
    }
}
