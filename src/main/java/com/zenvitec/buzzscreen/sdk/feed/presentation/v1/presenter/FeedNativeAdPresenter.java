/*
 * Presenter for native ad creatives. A click sends the beacons and then opens the creative's
 * landing through its landing type, and the asset falls back to the campaign's call to action.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter;

import android.content.Context;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

public class FeedNativeAdPresenter extends FeedItemPresenter<CreativeNative> {

    public FeedNativeAdPresenter(Campaign campaign, String placeKey) {
        super(campaign, placeKey, CreativeNative.class);
    }

    @Override
    public void handleClick(Context context) {
        super.handleClick(context);

        LogHelper.d("FeedNativeAdPresenter", "handleClick for " + campaign.toString());
        FeedSession feedSession = getFeed().getFeedSession();
        // Built with the session id alone; if the URL is empty, the beacons are still sent but
        // nothing is launched.
        String clickUrl = CampaignUtil.parseClickUrl(campaign, feedSession.getSessionId());

        if (!StringUtils.isEmpty(clickUrl)) {
            context.startActivity(LandingType.get(creative.getLandingType()).buildIntent(clickUrl));
        }
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();
        asset.title = creative.getTitle();
        asset.description = creative.getDescription();

        // The creative's call to action must be non-null here. If it is blank after trimming, e.g.
        // "  ", the campaign's is used; otherwise the untrimmed original is kept.
        if (!creative.getCallToAction().trim().isEmpty())
            asset.callToAction = creative.getCallToAction();
        else
            asset.callToAction = campaign.getCallToAction();

        asset.imageUrl = creative.getImageUrl();
        asset.width = creative.getWidth();
        asset.height = creative.getHeight();
        // The sponsored icon and adchoice view are left unset, so they stay 0 and null.
        asset.iconUrl = creative.getIconUrl();
        asset.adchoiceUrl = creative.getAdchoiceUrl();
        return asset;
    }
}
