package com.zenvitec.buzzscreen.sdk.feed.domain.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Ads (a loaded queue), contents, categories and reports of the feed.
 */
public interface CampaignRepository {
    /**
     * Fetches ads and loads them into the queue in the background.
     */
    void pull();

    /**
     * The next loaded ad, or null when none arrives in time.
     */
    Future<Campaign> getAd();

    void getContents(ContentsParams params, RequestCallback<List<Campaign>> callback);

    void getCategories(RequestCallback<List<ContentCategory>> callback);

    void reportCampaign(long campaignId, String campaignName, boolean isAd, Map<String, String> extra, String adReportData,
                        CampaignReporter.ReportReason reportReason, RequestCallback<Long> callback);
}
