/*
 * Records each campaign impression at most once per manager until clearImpressedIds is called,
 * using an in-memory set of campaign ids as the duplicate guard. impress runs its steps in a fixed
 * order: mark the id, tell the campaign's presenter, bump the campaign's own counter, bump the
 * total and daily caps when the campaign has them, optionally drop it from the shared campaign
 * pool, then notify the listener.
 */
package com.zenvitec.buzzscreen.sdk.model.impression;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.DailyImpressionCap;
import com.zenvitec.locker.TotalImpressionCap;

import java.util.HashSet;
import java.util.Set;

/**
 * impression 처리 유틸
 *
 */

public class ImpressionManager {


    private final TotalImpressionCap totalImpressionCap;
    private final DailyImpressionCap dailyImpressionCap;

    /**
     * Ids of campaigns already counted; it lives only as long as this object and is the only state
     * isAlreadyImpressed reads.
     */
    private final Set<Long> impressedIds = new HashSet<>();

    public ImpressionManager(TotalImpressionCap totalImpressionCap, DailyImpressionCap dailyImpressionCap) {
        this.totalImpressionCap = totalImpressionCap;
        this.dailyImpressionCap = dailyImpressionCap;
    }

    public void impress(BuzzCampaign buzzCampaign, OnImpressionListener onImpressionListener) {
        if (isAlreadyImpressed(buzzCampaign)) {
            LogHelper.d(ImpressionManager.class.getSimpleName(),
                    String.format("duplicated impression : %d", buzzCampaign.getId()));
            return;
        }

        // The id is added before any side effect, so a repeat call for the same campaign returns
        // early even if a later step throws.
        impressedIds.add(buzzCampaign.getId());
        buzzCampaign.getCampaignPresenter().impression();

        LogHelper.i(ImpressionManager.class.getSimpleName(), "onImpression " + buzzCampaign.toString());

        buzzCampaign.incrImp();

        if (buzzCampaign.isTotalImpressionCapped()) {
            totalImpressionCap.incr(buzzCampaign.getId());
        }

        if (buzzCampaign.isDailyImpressionCapped()) {
            dailyImpressionCap.incr(buzzCampaign.getId());
        }

        if (buzzCampaign.isRemoveAfterImpression()) {
            LogHelper.d("ImpressionManager", "[impression] removeCampaign:" + buzzCampaign.toString());
            BuzzLocker.getInstance().getCampaignPool().removeCampaign(buzzCampaign.getId(), false);
        }

        // The listener is reached only when the impression was new, because duplicates return
        // above without calling it.
        onImpressionListener.onImpression(buzzCampaign);
    }


    public boolean isAlreadyImpressed(BuzzCampaign buzzCampaign) {
        return impressedIds.contains(buzzCampaign.getId());
    }

    public void clearImpressedIds() {
        impressedIds.clear();
    }

    public boolean hasImpressedIds() {
        return !impressedIds.isEmpty();
    }

    /**
     * Returns the live set, not a copy, so changes made through it alter which campaigns count as
     * duplicates.
     */
    public Set<Long> getImpressedIdSet() {
        return impressedIds;
    }


    public interface OnImpressionListener {
        void onImpression(BuzzCampaign buzzCampaign);
    }
}
