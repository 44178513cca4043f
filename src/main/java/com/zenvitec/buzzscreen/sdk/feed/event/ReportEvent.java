package com.zenvitec.buzzscreen.sdk.feed.event;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * A campaign was reported; the lists drop it.
 */
public class ReportEvent extends FeedEvent {
    private final Campaign campaign;

    public ReportEvent(Campaign campaign) {
        this.campaign = campaign;
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
