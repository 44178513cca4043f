/*
 * Keeps campaigns in a FIFO queue and hands them out round-robin, so the same set is served again
 * in turn until setCampaigns replaces it wholesale.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.pool;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Implement of {@link CampaignPool}.
 */
public class ContentPool implements CampaignPool {

    private Queue<Campaign> campaignQueue = new ArrayDeque<>();

    @Override
    public boolean isEmpty() {
        return campaignQueue.isEmpty();
    }

    @Override
    public Campaign getCampaign() {
        // Rotate: take the head and put it back at the tail.
        Campaign campaign = campaignQueue.poll();
        // Callers must check isEmpty first: on an empty queue poll yields null, and ArrayDeque
        // rejects a null add with NullPointerException. Example: [A, B, C] returns A and leaves
        // [B, C, A].
        campaignQueue.add(campaign);
        return campaign;
    }

    @Override
    public List<Campaign> getCampaigns() {
        return new ArrayList<>(campaignQueue);
    }

    @Override
    public void setCampaigns(List<Campaign> campaigns) {
        campaignQueue.clear();
        campaignQueue.addAll(campaigns);
    }

}
