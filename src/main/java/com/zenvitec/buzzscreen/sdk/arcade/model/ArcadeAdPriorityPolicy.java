package com.zenvitec.buzzscreen.sdk.arcade.model;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdPriorityPolicy;

/**
 * Order of the loaded arcade ads in the campaign queue: native ads first, then ad-network (SDK)
 * ads, then anything else; within each kind the lower id first.
 */
public class ArcadeAdPriorityPolicy extends FeedAdPriorityPolicy {

    @Override
    protected int rank(Campaign campaign) {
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
