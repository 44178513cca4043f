package com.zenvitec.buzzscreen.sdk.feed.model;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.Comparator;
import java.util.Map;

/**
 * Order of the loaded feed ads: direct ads before ad-network (SDK) ads, and within each kind the
 * lower id first.
 */
public class FeedAdPriorityPolicy implements Comparator<Campaign> {

    @Override
    public int compare(Campaign a, Campaign b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        return Long.compare(a.getId(), b.getId());
    }

    /** The kind's place in the order; the lower goes first. */
    protected int rank(Campaign campaign) {
        Map<String, Object> creative = campaign.getRawCreative();
        if (creative != null && "SDK".equals(creative.get("type"))) {
            return 1;
        }
        return 0;
    }
}
