/*
 * Converts one domain Campaign into the FeedItem subtype its creative calls for. A native creative
 * becomes a FeedNativeAdItem or a FeedContentItem depending on the campaign's ad flag. An SDK
 * creative becomes a FeedSdkAdItem whatever that flag says, and any other creative yields null.
 * Each branch also sets the matching Type, which FeedCampaignFilter later reads. The mapper keeps
 * no state between calls.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedSdkAdItem;

public class FeedItemMapper {
    /**
     * Only the two native branches depend on isAd. Callers must handle a null result.
     */
    public static FeedItem fromCampaign(final Campaign campaign) {
        if (campaign.getCreative() instanceof CreativeNative && campaign.isAd()) {
            CreativeNative creativeNative = (CreativeNative) campaign.getCreative();
            FeedNativeAdItem feedItem = new FeedNativeAdItem(campaign.getId());
            feedItem.setTitle(creativeNative.getTitle());
            feedItem.setDescription(creativeNative.getDescription());
            // A call to action that is blank after trimming falls back to the campaign's own text.
            // Otherwise the trimmed text is used, so "  Install " becomes "Install".
            if (!creativeNative.getCallToAction().trim().isEmpty()) {
                feedItem.setCta(creativeNative.getCallToAction().trim());
            } else {
                feedItem.setCta(campaign.getCallToAction());
            }
            feedItem.setImageUrl(creativeNative.getImageUrl());
            feedItem.setWidth(creativeNative.getWidth());
            feedItem.setHeight(creativeNative.getHeight());
            feedItem.setIconUrl(creativeNative.getIconUrl());
            feedItem.setAdchoiceUrl(creativeNative.getAdchoiceUrl());
            // For native ads, both url and clickUrl point at the creative's click URL.
            feedItem.setUrl(creativeNative.getClickUrl());
            feedItem.setClickUrl(creativeNative.getClickUrl());
            feedItem.setLandingType(LandingType.get(creativeNative.getLandingType()));
            feedItem.setCreatedAt(campaign.getCreatedAt());
            feedItem.setType(FeedItem.Type.NATIVE);
            feedItem.setPayload(campaign.getPayload());
            // Click beacons are copied only for ad items, since content items have no field for
            // them.
            feedItem.setClickBeacons(campaign.getClickBeacons());
            feedItem.setImpressionUrls(campaign.getImpressionUrls());
            feedItem.setCampaignName(campaign.getName());
            feedItem.setAdReportData(campaign.getAdReportData());
            feedItem.setCreativeExtraData(creativeNative.getExtraData());
            feedItem.setVideoId(creativeNative.getVideoId());
            return feedItem;
        } else if (campaign.getCreative() instanceof CreativeNative && !campaign.isAd()) {
            CreativeNative creative = (CreativeNative) campaign.getCreative();
            FeedContentItem feedItem = new FeedContentItem(campaign.getId());

            feedItem.setTitle(creative.getTitle());
            feedItem.setDescription(creative.getDescription());
            feedItem.setImageUrl(creative.getImageUrl());
            feedItem.setWidth(creative.getWidth());
            feedItem.setHeight(creative.getHeight());
            // Content campaigns must carry a channel, because its icon, name and id are read here.
            feedItem.setChannelIconUrl(campaign.getChannel().getIconUrl());
            feedItem.setChannelName(campaign.getChannel().getName());
            feedItem.setChannelId(campaign.getChannel().getId());
            // Content items open the campaign's source URL, while clicks still use the creative's
            // click URL.
            feedItem.setUrl(campaign.getSourceUrl());
            feedItem.setClickUrl(creative.getClickUrl());
            feedItem.setLandingType(LandingType.get(creative.getLandingType()));
            feedItem.setCreatedAt(campaign.getCreatedAt());
            // The category is optional; without it the category name stays null.
            if (campaign.getCategory() != null) {
                feedItem.setCategoryName(campaign.getCategory().getTranslation());
            }
            feedItem.setType(FeedItem.Type.CONTENT);
            feedItem.setPayload(campaign.getPayload());
            // Only content items receive the clean mode.
            feedItem.setCleanMode(campaign.getCleanMode());
            feedItem.setImpressionUrls(campaign.getImpressionUrls());
            feedItem.setCampaignName(campaign.getName());
            feedItem.setAdReportData(campaign.getAdReportData());
            feedItem.setCreativeExtraData(creative.getExtraData());
            feedItem.setVideoId(creative.getVideoId());
            return feedItem;
        } else if (campaign.getCreative() instanceof CreativeSdk) {
            CreativeSdk creativeSdk = (CreativeSdk) campaign.getCreative();
            // The SDK object may be null. In that case title, description, call to action, image,
            // icon and the SDK reference all stay null, while the creative-level fields below are
            // still set.
            BaseNativeSdk baseNativeSdk = creativeSdk.getNativeSdk();
            FeedSdkAdItem feedItem = new FeedSdkAdItem(campaign.getId());
            if (baseNativeSdk != null) {
                feedItem.setBaseNativeSdk(baseNativeSdk);
                feedItem.setTitle(baseNativeSdk.getTitle());
                feedItem.setDescription(baseNativeSdk.getDescription());
                // A blank SDK call to action falls back to the creative's; a non-blank one is
                // stored trimmed.
                if(baseNativeSdk.getCallToAction() != null && !baseNativeSdk.getCallToAction().trim().isEmpty()) {
                    feedItem.setCta(baseNativeSdk.getCallToAction().trim());
                } else {
                    feedItem.setCta(creativeSdk.getCallToAction());
                }
                feedItem.setImageUrl(baseNativeSdk.getCoverUrl());
                feedItem.setIconUrl(baseNativeSdk.getIconUrl());
                // A non-positive id is skipped, which leaves the field at its default of 0.
                if (baseNativeSdk.getSponsoredIconResourceId() > 0) {
                    feedItem.setSponsoredIconResourceId(baseNativeSdk.getSponsoredIconResourceId());
                }
            }
            feedItem.setUrl(creativeSdk.getClickUrl());
            feedItem.setClickUrl(creativeSdk.getClickUrl());
            feedItem.setLandingType(LandingType.get(creativeSdk.getLandingType()));
            feedItem.setAdchoiceUrl(creativeSdk.getAdchoiceUrl());
            feedItem.setCreatedAt(campaign.getCreatedAt());
            // SDK items get no video id, unlike the two native branches.
            feedItem.setType(FeedItem.Type.SDK);
            feedItem.setPayload(campaign.getPayload());
            feedItem.setClickBeacons(campaign.getClickBeacons());
            feedItem.setImpressionUrls(campaign.getImpressionUrls());
            feedItem.setCampaignName(campaign.getName());
            feedItem.setAdReportData(campaign.getAdReportData());
            feedItem.setCreativeExtraData(creativeSdk.getExtraData());
            return feedItem;
        }

        // Reached when the creative is neither native nor SDK, including a null creative, because
        // instanceof is false for null.
        return null;
    }
}
