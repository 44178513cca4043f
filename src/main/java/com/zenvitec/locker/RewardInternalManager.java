/*
 * Decides how many points a lock-screen campaign pays on unlock or on landing, and keeps the state
 * behind those limits. init() must run first: it restores or resets the per-period reward counter
 * and reloads the IDs of campaigns already rewarded in the current time slot. The get*Reward
 * methods read that counter and ID set. rewardReceived() adds to both and writes them through to
 * LockerPreferences so they survive a restart.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;

import java.util.HashSet;

public class RewardInternalManager {

    private final Context context;
    private final CampaignSettings campaignSettings;
    private int autoRewardReceivedCounter = 0;
    private HashSet<Long> participatedCampaignIds = new HashSet<Long>();

    public RewardInternalManager(Context context, CampaignSettings campaignSettings) {
        this.context = context;
        this.campaignSettings = campaignSettings;
    }

    public void init() {
        int lastTime = LockerPreferences.getLastBaseInitTime();
        // Keeps the stored counter only while the current period is still open. For example, a
        // last init at 1000 with a 3600 period keeps it at time 2000 but resets it at 5000, and a
        // stored time of 0 always resets.
        if (lastTime > 0 &&
                TimeUtils.getCurrentTimestamp() < lastTime + LockerPreferences.getBaseInitPeriod()) {
            autoRewardReceivedCounter = LockerPreferences.getAutoRewardCounter();
        } else {
            initAutoRewardReceivedCounter();
        }

        // Stored as "<slot time>:<id>,<id>,..."
        String campaignIds = LockerPreferences.getParticipatedCampaign();
        if (campaignIds.length() > 0) {
            String[] m = campaignIds.split(":");
            // IDs saved under an older slot time are not loaded, so those campaigns can pay again
            // once the slot changes.
            if (m[0].equals(Integer.toString(BuzzUtils.getSlotTime(0)))) {
                for (String id : m[1].split(",")) {
                    if (id.length() > 0) {
                        participatedCampaignIds.add(Long.parseLong(id));
                    }
                }
            }
        }
    }

    public int getUnlockReward(BuzzCampaign campaign) {

        if (campaign == null) {
            return 0;
        }

        // Check Hourly Limit
        if (!isWithinHourlyLimit()) {
            return 0;
        }

        // Skip campaigns already rewarded
        if (isCampaignParticipated(campaign.getId())) {
            return 0;
        }

        // Example: with an hourly limit of 10, a base hourly limit of 5 and a counter of 6, this
        // gives the unlock reward plus 0 base; at a counter of 10 the whole result is 0.
        return campaign.getUnlockReward() + getBaseReward(campaign);
    }

    public int getBaseReward(BuzzCampaign campaign) {
        // Check Hourly Limit
        if (isBaseHourlyLimitReached()) {
            return 0;
        } else {
            return campaign.getBaseReward();
        }
    }

    public int getLandingReward(BuzzCampaign campaign, boolean isChargelock) {

        if (campaign == null) {
            return 0;
        }

        int actionReward = 0;
        // The action reward is not gated by the hourly limit or the participation check below, so
        // it is still returned when those checks stop the landing and base rewards.
        if (!isChargelock && !campaign.isActionParticipated()) {
            actionReward = campaign.getActionReward();
        }

        // Check Hourly Limit
        if (!isWithinHourlyLimit()) {
            return actionReward;
        }

        // Skip campaigns already rewarded
        if (isCampaignParticipated(campaign.getId())) {
            return actionReward;
        }
        return campaign.getLandingReward() + getBaseReward(campaign) + actionReward;
    }

    /**
     * Each call raises the counter by one, even for a campaign already recorded, while the ID is
     * stored only once.
     */
    public void rewardReceived(long campaignId) {
        recordParticipatedCampaign(campaignId);
        incrementAutoRewardCounter();
    }

    public void actionParticipated(BuzzCampaign campaign) {
        campaign.setActionParticipated(true);
        Intent intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS");
        intent.putExtra("campaign_id", campaign.getId());
        // This is a local broadcast, so listeners must be registered with LocalBroadcastManager in
        // this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void initAutoRewardReceivedCounter() {
        autoRewardReceivedCounter = 0;
        LockerPreferences.setAutoRewardCounter(0);
        LockerPreferences.setLastBaseInitTime(TimeUtils.getCurrentTimestamp());
    }

    public boolean isAutoRewardReceived() {
        return autoRewardReceivedCounter != 0;
    }

    private void incrementAutoRewardCounter() {
        autoRewardReceivedCounter++;
        LockerPreferences.setAutoRewardCounter(autoRewardReceivedCounter);
    }

    public void clearParticipatedCampaigns() {
        // Clears only the in-memory set; IDs already saved in preferences are reloaded by the next
        // init() while the slot is unchanged.
        participatedCampaignIds.clear();
    }

    private void recordParticipatedCampaign(long campaignId) {
        if (!participatedCampaignIds.contains(campaignId)) {
            participatedCampaignIds.add(campaignId);
            LockerPreferences.addParticipatedCampaign(
                    BuzzUtils.getSlotTime(0), Long.toString(campaignId));
        }
    }

    private boolean isWithinHourlyLimit() {
        return (autoRewardReceivedCounter < campaignSettings.getHourlyLimit());
    }

    private boolean isCampaignParticipated(long campaignId) {
        return participatedCampaignIds.contains(campaignId);
    }

    private boolean isBaseHourlyLimitReached() {
        return autoRewardReceivedCounter >= campaignSettings.getBaseHourlyLimit();
    }

    public int getLastRewardInitTime() {
        return LockerPreferences.getLastBaseInitTime();
    }

    public int getAutoRewardReceivedCounter() {
        // Reads the stored value rather than the field, so it reflects restoreBaseRewardInfo() at
        // once while the field does not.
        return LockerPreferences.getAutoRewardCounter();
    }

    public void restoreBaseRewardInfo(int lastInitTime, int autoRewardCounter) {
        // Writes only the preferences; the in-memory counter takes these values on a later init()
        // if the period has not ended.
        LockerPreferences.saveInitState(lastInitTime, autoRewardCounter);
    }
}
