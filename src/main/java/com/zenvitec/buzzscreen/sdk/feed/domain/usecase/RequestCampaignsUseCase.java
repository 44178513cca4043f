package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;

import java.util.concurrent.Future;

/**
 * Hands out the next loaded ad campaign.
 */
public class RequestCampaignsUseCase {
    private final CampaignRepository campaignRepository;

    public RequestCampaignsUseCase(CampaignRepository campaignRepository) {
        this.campaignRepository = campaignRepository;
    }

    public Future<Campaign> requestAd() {
        return campaignRepository.getAd();
    }
}
