/*
 * Presents a campaign whose creative is a CreativeNative. It copies the creative's text and image
 * fields into an Asset. On click it fires the click beacons and opens the campaign's click URL
 * with an intent chosen by the creative's landing type.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

/**
 * Native Ad Presenter
 */

public class NativeAdPresenter extends ItemPresenter<CreativeNative> {

    private static final String logTag = NativeAdPresenter.class.getSimpleName();

    public NativeAdPresenter(Campaign campaign) {
        super(campaign, CreativeNative.class);
    }

    @Override
    public Asset parseCreativeToAsset() {
        Asset asset = new Asset();

        asset.title = creative.getTitle();
        // A call-to-action that is blank after trimming falls back to the campaign's own; a
        // non-blank one is stored untrimmed.
        if (!creative.getCallToAction().trim().isEmpty()) {
            asset.callToAction = creative.getCallToAction();
        } else {
            asset.callToAction = campaign.getCallToAction();
        }
        asset.description = creative.getDescription();
        asset.imageUrl = creative.getImageUrl();
        asset.iconUrl = creative.getIconUrl();
        asset.adchoiceUrl = creative.getAdchoiceUrl();

        return asset;
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        LogHelper.d(logTag, "onClick - " + campaign.toString());

        // An empty parsed click URL means only the click beacons fire and nothing is opened.
        // Unlike the base class, this method needs a non-null context.
        String clickUrl = CampaignUtil.parseClickUrl(campaign, "");
        if(!StringUtils.isEmpty(clickUrl)){
            Intent intent = LandingType.get(creative.getLandingType()).buildIntent(clickUrl);
            // Landing intents are built from the creative's landing type, with the new-task flag
            // that a non-activity context needs.
            context.startActivity(intent);
        }
    }
}
