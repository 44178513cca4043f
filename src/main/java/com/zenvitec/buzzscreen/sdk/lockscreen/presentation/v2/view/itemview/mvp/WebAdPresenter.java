/*
 * Presents a web creative. loadCampaign keeps the creative and dispatches the view, activate loads
 * its HTML, and deactivate clears the page when the view is not reused. Landing opens the parsed
 * click URL, in the landing overlay activity when the landing type is "overlay", or else simulates
 * a click inside the web view through BuzzLocker's landing helper.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.LandingHelper;

public class WebAdPresenter extends AdPresenter<CampaignItemContract.WebAdView> implements CampaignItemContract.WebAdPresenter {

    /**
     * Null when the creative is not a CreativeWeb; landing and activate then do nothing.
     */
    private CreativeWeb creativeWeb;

    public WebAdPresenter(CampaignItemContract.WebAdView view, BuzzCampaign campaign) {
        super(view, campaign);
    }

    @Override
    public void loadCampaign() {
        creativeWeb = campaign.getCreative() instanceof CreativeWeb ? (CreativeWeb) campaign.getCreative() : null;
        if (creativeWeb != null) {
            view.dispatchView(campaign, creativeWeb, position == 0);
        }
    }

    @Override
    public void landing(final Activity activity) {
        if(creativeWeb == null) {
            return;
        }

        final String clickUrl = creativeWeb.getClickUrl();
        if (!StringUtils.isEmpty(clickUrl)) {
            // The click URL is parsed against the campaign before use.
            String parsedClickUrl = BuzzLocker.getInstance().getParsedClickUrl(clickUrl, campaign);

            if("overlay".equals(creativeWeb.getLandingType())) {
                // overlay
                try {
                    Intent intent = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                    intent.putExtra("url", parsedClickUrl);
                    activity.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    LogHelper.d("WebAdPresenter", "ActivityNotFoundException LandingOverlayActivity");
                    BuzzLocker.getInstance().landing(parsedClickUrl, campaign.getPreferredBrowser());
                }
            } else {
                BuzzLocker.getInstance().landing(parsedClickUrl, campaign.getPreferredBrowser());
            }
        } else {
            // The JS creative is flagged as click-simulating until the callback below clicks the
            // web view and clears the flag.
            if (creativeWeb instanceof CreativeJS) {
                ((CreativeJS) creativeWeb).setClickSimulating(true);
            }

            BuzzLocker.getInstance().landing(new LandingHelper.LandingInterface() {
                @Override
                public void landing() {
                    view.clickWebView();

                    if (creativeWeb instanceof CreativeJS) {
                        ((CreativeJS) creativeWeb).setClickSimulating(false);
                    }
                }
            });
        }
    }

    @Override
    public void activate() {
        super.activate();
        if(creativeWeb != null) {
            view.loadWeb(creativeWeb.getHtml());
        }
    }

    @Override
    public void deactivate(boolean isViewReusable) {
        super.deactivate(isViewReusable);
        // A reused view keeps its page; any other view loads null so no old content stays.
        if(!isViewReusable) {
            // web reset
            view.loadWeb(null);
        }
    }
}
