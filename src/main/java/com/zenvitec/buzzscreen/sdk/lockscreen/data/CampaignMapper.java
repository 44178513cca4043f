/*
 * Converts feed-domain campaigns into lock screen BuzzCampaign objects, copying each field through
 * a setter. The list overload applies the single-campaign transform in order and returns a new
 * list of the same size.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies domain Campaign fields into a lock screen Campaign, keeping the creative the loader has
 * already loaded. The channel is set only when present, so a null channel stays unset.
 */
public class CampaignMapper {
    public BuzzCampaign transform(Campaign campaign) {
        // The object is created as the SDK's Campaign class with the domain id, and is typed as
        // BuzzCampaign; every other field is set afterwards.
        BuzzCampaign buzzCampaign = new com.zenvitec.buzzscreen.sdk.Campaign(campaign.getId());
        buzzCampaign.setName(campaign.getName());
        buzzCampaign.setIsAd(campaign.isAd());
        buzzCampaign.setClickBeacons(campaign.getClickBeacons());
        buzzCampaign.setImpressionUrls(campaign.getImpressionUrls());
        buzzCampaign.setPayload(campaign.getPayload());
        // Both the raw creative and the parsed creative are carried over.
        buzzCampaign.setRawCreative(campaign.getRawCreative());
        buzzCampaign.setCreative(campaign.getCreative());
        buzzCampaign.setAdReportData(campaign.getAdReportData());
        ContentChannel channel = campaign.getChannel();
        if (channel != null) {
            // The domain channel is rebuilt as a locker Channel from its id, name and icon URL.
            buzzCampaign.setChannel(new Channel(channel.getId(), channel.getName(), channel.getIconUrl()));
        }
        buzzCampaign.setCleanMode(campaign.getCleanMode());
        buzzCampaign.setSourceUrl(campaign.getSourceUrl());
        buzzCampaign.setUnlockReward(campaign.getUnlockReward());
        buzzCampaign.setLandingReward(campaign.getLandingReward());
        buzzCampaign.setActionReward(campaign.getActionReward());
        buzzCampaign.setBaseReward(campaign.getBaseReward());

        return buzzCampaign;
    }

    public List<BuzzCampaign> transform(List<Campaign> campaigns) {
        List<BuzzCampaign> buzzCampaigns = new ArrayList<>();
        // An empty input gives an empty list; a null list throws when the loop starts.
        for (Campaign campaign : campaigns){
            buzzCampaigns.add(transform(campaign));
        }

        return buzzCampaigns;
    }
}
