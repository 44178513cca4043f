package com.zenvitec.buzzscreen.sdk.lockscreen.data.pool;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;

/**
 * Pool that stores contents.
 */
public interface CampaignPool {

    /**
     * @return {@code true} if this pool is empty
     */
    boolean isEmpty();

    /**
     * Returns the next contents of this pool.
     *
     * @return a contents to provide.
     */
    Campaign getCampaign();

    /**
     * Returns contents without removing it from this pool.
     *
     * @return contents in this pool
     */
    List<Campaign> getCampaigns();

    /**
     * Replaces the contents stored in this pool.
     *
     * @param campaigns contents to store.
     */
    void setCampaigns(List<Campaign> campaigns);

}
