/*
 * Broadcast receiver that dispatches on the intent action to one of three handlers. It removes a
 * campaign from the locker pool, sets the user profile's login state to 0 for an invalid token, or
 * sets the force-allocation-pull flag. Any other action is ignored. Removal needs a non-empty app
 * key equal to this SDK's key and a nonzero campaign id.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.locker.BuzzLocker;

public class BuzzCustomReceiver extends BroadcastReceiver {
    public static final String TAG = "BuzzCustomReceiver";

    public static final String ACTION_BUZZ_REMOVE_CAMPAIGN = "com.zenvitec.buzzscreen.sdk.action.BUZZ_REMOVE_CAMPAIGN";
    public static final String ACTION_BUZZ_INVALID_LOGIN_TOKEN = "com.zenvitec.buzzscreen.sdk.action.BUZZ_INVALID_LOGIN_TOKEN";
    public static final String ACTION_BUZZ_SET_FORCE_ALLOCATION_PULL = "com.zenvitec.buzzscreen.sdk.action.BUZZ_SET_FORCE_ALLOCATION_PULL";

    public static final String EXTRA_APP_KEY = "com.zenvitec.buzzscreen.sdk.intent.extra.APP_KEY";
    public static final String EXTRA_CAMPAIGN_ID = "com.zenvitec.buzzscreen.sdk.intent.extra.CAMPAIGN_ID";
    public static final String EXTRA_FORCE_ALLOCATION_PULL = "com.zenvitec.buzzscreen.sdk.intent.extra.FORCE_ALLOCATION_PULL";

    public static final long DEFAULT_CAMPAIGN_ID = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_BUZZ_REMOVE_CAMPAIGN.equals(action)) {
            removeCampaignWithoutUpdate(intent);
        } else if (ACTION_BUZZ_INVALID_LOGIN_TOKEN.equals(action)) {
            BuzzScreen.getInstance().getUserProfile().setLoginState(0);
        } else if (ACTION_BUZZ_SET_FORCE_ALLOCATION_PULL.equals(action)) {
            handleForceAllocationPull(intent);
        }
    }

    public void removeCampaignWithoutUpdate(Intent intent) {
        Bundle data = intent.getExtras();
        // An intent without extras is ignored.
        if (data != null) {

            String eventAppKey = intent.getExtras().getString(EXTRA_APP_KEY);
            long campaignId = getCampaignId(data);

            // A campaign id of 0 counts as absent, so it can never be removed.
            if (!StringUtils.isEmpty(eventAppKey) && campaignId != DEFAULT_CAMPAIGN_ID) {
                removeCampaignInPool(eventAppKey, campaignId);
            }
        }
    }

    /**
     * The id may arrive as Long or Integer; for example, Integer 42 becomes 42L. A missing extra
     * or any other type, such as the String "42", yields 0.
     */
    public long getCampaignId(Bundle data) {
        Object obj = data.get(EXTRA_CAMPAIGN_ID);
        if (obj instanceof Long) {
            return (Long) obj;
        } else if (obj instanceof Integer) {
            Integer intValue = (Integer) obj;
            return (long) intValue;
        } else {
            return DEFAULT_CAMPAIGN_ID;
        }
    }

    public void removeCampaignInPool(String appKey, long campaignId) {
        // Broadcasts meant for another app key are ignored. The caller only passes keys that
        // passed the emptiness check.
        if (appKey.equals(BuzzScreen.getInstance().getAppKey())) {
            BuzzLocker.getInstance().removeCampaignInPool(campaignId);
        }
    }

    private void handleForceAllocationPull(Intent intent) {
        // A missing extra reads as false, so the broadcast then turns force allocation pull off.
        boolean isForceAllocationPull = intent.getBooleanExtra(EXTRA_FORCE_ALLOCATION_PULL, false);
        BuzzScreen.getInstance().getUserProfile().setForceAllocationPullEnabled(isForceAllocationPull);
    }
}
