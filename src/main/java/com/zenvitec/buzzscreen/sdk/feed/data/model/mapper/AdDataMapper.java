/*
 * Turns ad records into campaigns marked as ads, copying the creative map, click and impression
 * trackers, call to action, payload and rewards. It then adds creative keys chosen by the
 * creative's "type" entry. The list overload maps each ad in order through the single-ad method
 * and returns an empty list for null or empty input.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model.mapper;

import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * This maps {@link Ad} into {@link Campaign}.
 */
public class AdDataMapper {
    public Campaign transform(Ad ad) {
        if (ad == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        Campaign campaign = new Campaign(ad.getId());
        campaign.setIsAd(true);
        campaign.setRawCreative(ad.getRawCreative());
        campaign.setClickTrackers(ad.getClickTrackers());
        campaign.setImpressionTrackers(ad.getImpressionTrackers());
        campaign.setCallToAction(ad.getCallToAction());
        campaign.setPayload(ad.getPayload());
        ad.copyRewardsTo(campaign);
        // The "type" entry is read with get(...).equals, so the creative map needs one. SDK
        // creatives gain lifetime, period and background (copied from bg_url); IMAGE creatives
        // gain image (copied from image_url).
        if (campaign.getRawCreative().get("type").equals("SDK")) {
            // 3600 * 1000 evaluates to 3,600,000.
            campaign.getRawCreative().put("lifetime", 3600 * 1000);
            campaign.getRawCreative().put("period", 0);
            campaign.getRawCreative().put("background", campaign.getRawCreative().get("bg_url"));
        } else if (campaign.getRawCreative().get("type").equals("IMAGE")) {
            campaign.getRawCreative().put("image", campaign.getRawCreative().get("image_url"));
        }
        return campaign;
    }

    public List<Campaign> transform(List<Ad> ads) {
        List<Campaign> result = new ArrayList<>();
        if (ads == null || ads.isEmpty()) {
            return result;
        }

        for (Ad ad : ads) {
            Campaign campaign = transform(ad);
            result.add(campaign);
        }
        return result;
    }
}
