/*
 * Declares the local broadcast actions and extra key for campaign pool and point updates, and the
 * callbacks a listener receives when they arrive.
 */
package com.zenvitec.buzzscreen.sdk.model.receiver;

import java.util.ArrayList;

public interface CampaignReceiver extends Receiver<CampaignReceiver.OnCampaignEventListener> {
    String ACTION_CAMPAIGN_POOL_CHANGED = "com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_CHANGED";
    String ACTION_CAMPAIGN_POOL_FILLED = "com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_FILLED";
    String ACTION_UPDATE_CAMPAIGN_POINTS = "com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS";
    /**
     * Key of the extra that holds the changed campaign ids as a serializable ArrayList of Long.
     */
    String EXTRA_KEY_UPDATED_CAMPAIGN_IDS = "com.zenvitec.buzzscreen.sdk.extra.UPDATED_CAMPAIGN_IDS";

    interface OnCampaignEventListener {
        void onCampaignPoolChanged(ArrayList<Long> campaignIds);
        void onUpdateCampaignPoint(long campaignId);
    }
}
