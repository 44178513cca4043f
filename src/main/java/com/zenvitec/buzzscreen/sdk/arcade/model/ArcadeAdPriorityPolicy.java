package com.zenvitec.buzzscreen.sdk.arcade.model;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.Comparator;

/**
 * Order of the loaded arcade ads in the campaign queue: native ads first, then ad-network (SDK)
 * ads, then anything else; within each kind the lower id first.
 */
public class ArcadeAdPriorityPolicy implements Comparator<Campaign> {

    @Override
    public int compare(Campaign a, Campaign b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        return Long.compare(a.getId(), b.getId());
    }

    private int rank(Campaign campaign) {
        Creative.Type type = campaign.getCreative().getType();
        if (type == Creative.Type.NATIVE) {
            return 0;
        }
        if (type == Creative.Type.SDK) {
            return 1;
        }
        return 2;
    }
}
