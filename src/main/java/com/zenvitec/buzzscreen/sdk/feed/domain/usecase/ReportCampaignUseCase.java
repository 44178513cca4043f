package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;

import java.util.Map;

public class ReportCampaignUseCase {
    private final CampaignRepository campaignRepository;

    public ReportCampaignUseCase(CampaignRepository campaignRepository) {
        this.campaignRepository = campaignRepository;
    }

    public void reportCampaign(long campaignId, String campaignName, boolean isAd, Map<String, String> extra,
                               String adReportData, CampaignReporter.ReportReason reportReason, RequestCallback<Long> callback) {
        campaignRepository.reportCampaign(campaignId, campaignName, isAd, extra, adReportData, reportReason, callback);
    }
}
