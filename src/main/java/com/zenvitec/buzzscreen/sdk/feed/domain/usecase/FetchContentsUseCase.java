package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;

import java.util.List;

public class FetchContentsUseCase {
    private final CampaignRepository campaignRepository;

    public FetchContentsUseCase(CampaignRepository campaignRepository) {
        this.campaignRepository = campaignRepository;
    }

    public void execute(ContentsParams params, RequestCallback<List<Campaign>> callback) {
        campaignRepository.getContents(params, callback);
    }
}
