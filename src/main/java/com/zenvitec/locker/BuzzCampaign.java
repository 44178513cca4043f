/*
 * Represents one lock-screen campaign whose fields are filled by Gson from server JSON, and
 * decides whether it may be shown right now. canDisplayNow adds, on top of the base class check, a
 * start/end window, a list of allowed hours, and hourly, total and daily impression caps. Total
 * and daily counts and all reward points come from managers reached through the BuzzLocker
 * singleton, while the hourly count lives in a transient field that incrImp raises and
 * initHourlyImps clears. updateDeserializableAttributes refreshes an existing instance from a
 * newly parsed one without touching its transient runtime state.
 */
package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.LongCompat;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A class defines campaign.
 */
public class BuzzCampaign extends BaseCampaign implements Comparable<BuzzCampaign> {
    static final String TAG = BuzzCampaign.class.getName();
    public static final String LANDING_OVERLAY = "overlay";
    public static final String LANDING_BROWSER = "browser";
    public static final String LANDING_CARDVIEW = "cardview";
    protected static final String DISPLAY_TYPE_ALL = "A";
    protected static final String DISPLAY_TYPE_FIRST = "F";
    protected static final String DISPLAY_TYPE_ROLLING = "R";
    /**
     * Gson skips transient fields, so these three hold runtime-only state that is neither parsed
     * from the server nor overwritten by updateDeserializableAttributes.
     */
    private transient CampaignPresenter campaignPresenter;
    private transient boolean preventRemoveInPool;
    private transient boolean isActionParticipated;

    /**
     * canDisplayNow compares this and endedAt with the current time divided by 1000, so both are
     * epoch seconds and both ends of the window count as displayable.
     */
    @SerializedName("started_at")
    protected long startedAt;

    @SerializedName("ended_at")
    protected long endedAt;

    /**
     * Comma-separated hours of the day matched as strings against Calendar.HOUR_OF_DAY; for
     * example "9,10,21" allows 9:00–10:59 and 21:00–21:59, but "09" or " 10" would never match
     * because the current hour is formatted as plain "9" or "10".
     */
    @SerializedName("slot")
    protected String slot;

    @SerializedName("landing_reward")
    protected int landingReward;

    @SerializedName("unlock_reward")
    protected int unlockReward;

    @SerializedName("action_reward")
    protected int actionReward;

    @SerializedName("base_reward")
    protected int baseReward;

    @SerializedName("first_display_weight")
    protected long firstDisplayWeight;

    @SerializedName("first_display_priority")
    protected long firstDisplayPriority;

    /**
     * Hourly, total and daily impression caps; a value of 0 or below turns the matching cap off,
     * as the is...ImpressionCapped methods show.
     */
    @SerializedName("ipu")
    protected int ipu;

    @SerializedName("tipu")
    protected int tipu;

    @SerializedName("dipu")
    protected int dipu;

    /**
     * One of DISPLAY_TYPE_ALL, _FIRST or _ROLLING; a null value is treated as ALL by
     * getDisplayType.
     */
    @SerializedName("display_type")
    protected String displayType;

    @SerializedName("extra")
    protected Map<String, String> extra;

    @SerializedName("meta")
    protected Map<String, String> meta;

    @SerializedName("category")
    protected String category;

    @SerializedName("channel")
    protected Channel channel;

    @SerializedName("preferred_browser")
    protected String preferredBrowser;

    @SerializedName("remove_after_impression")
    protected boolean removeAfterImpression;

    @SerializedName("clean_mode")
    protected int cleanMode;

    @SerializedName("source_url")
    private String sourceUrl;

    @SerializedName("owner_id")
    protected long ownerId;

    @SerializedName("is_media")
    protected boolean isMedia;

    @SerializedName("use_web_ua")
    protected boolean useWebUa;

    /**
     * Impressions counted in the current hour; it starts at 0, is raised by incrImp and reset by
     * initHourlyImps, and only reachedIpu reads it.
     */
    private transient int hourlyImps;

    @SerializedName("type")
    protected String type;

    public BuzzCampaign(long id) {
        this.id = id;
    }

    /**
     * Builds the presenter from the current creative on first use and returns the cached one
     * afterwards.
     */
    public CampaignPresenter getCampaignPresenter() {
        if (this.campaignPresenter == null) {
            this.campaignPresenter = CampaignPresenterFactory.create(getCreative());
        }
        return this.campaignPresenter;
    }

    /**
     * Calls the base class first so its own fields are refreshed too; the transient fields are
     * left as they are, so the pool flags and hourly count survive a server refresh.
     */
    public void updateDeserializableAttributes(BuzzCampaign campaign) {
        super.updateDeserializableAttributes(campaign);
        this.startedAt = campaign.startedAt;
        this.endedAt = campaign.endedAt;
        this.slot = campaign.slot;
        this.landingReward = campaign.landingReward;
        this.unlockReward = campaign.unlockReward;
        this.actionReward = campaign.actionReward;
        this.baseReward = campaign.baseReward;
        this.firstDisplayWeight = campaign.firstDisplayWeight;
        this.firstDisplayPriority = campaign.firstDisplayPriority;
        this.ipu = campaign.ipu;
        this.tipu = campaign.tipu;
        this.dipu = campaign.dipu;
        this.displayType = campaign.displayType;
        this.extra = campaign.extra;
        this.category = campaign.category;
        this.channel = campaign.channel;
        this.preferredBrowser = campaign.preferredBrowser;
        this.removeAfterImpression = campaign.removeAfterImpression;
        this.cleanMode = campaign.cleanMode;
        this.sourceUrl = campaign.sourceUrl;
        this.ownerId = campaign.ownerId;
        this.isMedia = campaign.isMedia;
        this.useWebUa = campaign.useWebUa;
        this.type = campaign.type;
    }

    public void incrImp() {
        hourlyImps++;
    }

    /**
     * Orders campaigns by ascending firstDisplayPriority only, so two campaigns with different ids
     * but the same priority compare as 0 even though equals says they differ.
     */
    @Override
    public int compareTo(BuzzCampaign another) {
        return LongCompat.compare(
                getFirstDisplayPriority(),
                another.getFirstDisplayPriority());
    }

    /**
     * Runs the checks in a fixed order (time window, hour slot, hourly cap, total cap, daily cap),
     * logs the first that fails and returns false. Later checks are skipped, so a campaign outside
     * its window never queries the impression-cap managers.
     */
    @Override
    public boolean canDisplayNow() {
        boolean result = super.canDisplayNow();
        if (result) {
            Calendar calendar = Calendar.getInstance();
            // Converts milliseconds to seconds to match startedAt and endedAt; for example
            // 1,700,000,000,500 ms becomes 1,700,000,000.
            long timestamp = calendar.getTimeInMillis() / 1000;
            if (timestamp < startedAt || timestamp > endedAt) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s " +
                                "timestamp : %d, startedAt : %d, endedAt : %d",
                        toString(), timestamp, startedAt, endedAt));
                return false;
            }
            // slot is split with no null check, so it must be set whenever the base check passes.
            List<String> slots = Arrays.asList(slot.split(","));
            if (!slots.contains(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s " +
                                "slot : %s, current slot : %d ",
                        toString(), slot.toString(), calendar.get(Calendar.HOUR_OF_DAY)));
                return false;
            }
            if (reachedIpu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s " +
                                "hourlyImps : %d, ipu : %d ",
                        toString(), hourlyImps, ipu));
                return false;
            }
            if (reachedTipu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s " +
                                "impTotalCount : %d, tipu : %d ",
                        toString(), getImpTotalCount(), tipu));
                return false;
            }
            if (reachedDipu()) {
                LogHelper.d(TAG, String.format("[canDisplayNow] %s " +
                                "impDailyCount : %d, dipu : %d ",
                        toString(), getImpDailyCount(), dipu));
                return false;
            }
        }
        return result;
    }

    /**
     * With tipu 3 and a total count of 3 the cap is reached, so the check uses >=; when tipu is 0
     * the count is never compared.
     */
    boolean reachedTipu() {
        return isTotalImpressionCapped() && getImpTotalCount() >= tipu;
    }

    boolean reachedDipu() {
        return isDailyImpressionCapped() && getImpDailyCount() >= dipu;
    }

    boolean reachedIpu() {
        return isHourlyImpressionCapped() && hourlyImps >= ipu;
    }

    /**
     * Only clears the counter; whatever calls this decides when the hour has rolled over.
     */
    protected void initHourlyImps() {
        hourlyImps = 0;
    }

    /**
     * Writes the empty default back into the field, so later reads see "" and never null.
     */
    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    int getLandingReward() {
        return landingReward;
    }

    int getUnlockReward() {
        return unlockReward;
    }

    int getBaseReward() {
        return baseReward;
    }

    /**
     * The base reward is computed by the reward manager from this campaign instead of returning
     * the raw baseReward field.
     */
    public int getCalculatedBaseReward() {
        return BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().getBaseReward(this);
    }

    long getFirstDisplayWeight() {
        return firstDisplayWeight;
    }

    long getFirstDisplayPriority() {
        return firstDisplayPriority;
    }

    /**
     * Stores DISPLAY_TYPE_ALL into the field on first null read, so canDisplayOnFirst and
     * canDisplayOnRolling both accept a campaign with no display type.
     */
    String getDisplayType() {
        if (displayType == null) {
            displayType = DISPLAY_TYPE_ALL;
        }
        return displayType;
    }

    /**
     * "A" and "F" allow the first slot; "R" or any other value does not.
     */
    boolean canDisplayOnFirst() {
        return getDisplayType().equals(DISPLAY_TYPE_ALL)
                || getDisplayType().equals(DISPLAY_TYPE_FIRST);
    }

    boolean canDisplayOnRolling() {
        return getDisplayType().equals(DISPLAY_TYPE_ALL)
                || getDisplayType().equals(DISPLAY_TYPE_ROLLING);
    }

    public boolean isTotalImpressionCapped() {
        return tipu > 0;
    }

    public boolean isDailyImpressionCapped() {
        return dipu > 0;
    }

    boolean isHourlyImpressionCapped() {
        return ipu > 0;
    }

    /**
     * An owner id of 0 or below gives an empty string instead of "0".
     */
    public String getOwnerIdByString() {
        return ownerId > 0 ? Long.toString(ownerId) : "";
    }

    /**
     * A missing map is replaced by an empty one, so a campaign with no extras yields "{}".
     */
    public String getExtraByJsonString() {
        if (extra == null) {
            extra = new HashMap<>();
        }
        JSONObject jo = new JSONObject(extra);
        return jo.toString();
    }

    public String getIsMediaByString() {
        return isMedia ? "1" : "0";
    }

    int getActionReward() {
        return actionReward;
    }

    /**
     * Returns the raw actionReward, the same as getActionReward, whereas landing and unlock points
     * go through the reward manager.
     */
    public int getActionPoints() {
        return actionReward;
    }

    /**
     * Total and daily counts are kept per campaign id by the BuzzLocker cap objects, not by this
     * instance.
     */
    int getImpTotalCount() {
        return BuzzLocker.getInstance().getTotalImpressionCap().getImpressionCountAndTrack(id);
    }

    int getImpDailyCount() {
        return BuzzLocker.getInstance().getDailyImpressionCap().getImpressionCount(id);
    }

    public String getPreferredBrowser() {
        if (preferredBrowser == null) {
            preferredBrowser = "";
        }
        return preferredBrowser;
    }

    public boolean isRemoveAfterImpression() {
        return removeAfterImpression;
    }

    public boolean isPreventRemoveInPool() {
        return preventRemoveInPool;
    }

    public void setPreventRemoveInPool(boolean preventRemoveInPool) {
        this.preventRemoveInPool = preventRemoveInPool;
    }

    public boolean isActionParticipated() {
        return isActionParticipated;
    }

    public void setActionParticipated(boolean actionParticipated) {
        isActionParticipated = actionParticipated;
    }

    /**
     * Hashes only the id, which matches equals comparing only ids.
     */
    @Override
    public int hashCode() {
        return LongCompat.hashCode(id);
    }

    /**
     * Accepts any BaseCampaign, so this campaign equals another BaseCampaign subclass instance
     * that has the same id.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof BaseCampaign)) {
            return false;
        }
        BaseCampaign o = (BaseCampaign) other;
        return getId() == o.getId();
    }

    /**
     * Adds the extra map to the base text when it has entries, which is what the canDisplayNow log
     * lines print.
     */
    @Override
    public String toString() {
        if (extra != null && !extra.isEmpty()) {
            return super.toString() + " " + extra.toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Passes false to the reward manager, where getLandingPointsWithoutActionPoints passes true
     * for the same campaign.
     */
    public int getLandingPoints() {
            BuzzLocker.getInstance().getCampaignPool();
            return BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().getLandingReward(this, false);
    }

    public int getLandingPointsWithoutActionPoints() {
        return BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().getLandingReward(this, true);
    }

    public int getUnlockPoints() {
            return BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().getUnlockReward(this);
    }

    public String getExtra(String key) {
        return extra == null ? null : extra.get(key);
    }

    public String getMeta(String key) {
        return meta == null ? null : meta.get(key);
    }

    /**
     * Reads the meta value landing_page_duration and maps every bad value to 0: missing or empty
     * gives 0, "abc" gives 0, "-5" is clamped to 0 and "15" gives 15.
     */
    public int getLandingPageDuration() {
        final String strDuration = getMeta("landing_page_duration");
        if (StringUtils.isEmpty(strDuration)) {
            return 0;
        }
        try {
            final int duration = Integer.parseInt(strDuration);
            return (duration < 0) ? 0 : duration;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isUseWebUserAgent() {
        return useWebUa;
    }

    public String getCategory() {
        if (this.category == null) {
            this.category = "";
        }
        return this.category;
    }

    /**
     * A campaign without a channel reports id 0 and an empty name.
     */
    public long getChannelId() {
        return this.channel == null ? 0L : this.channel.getId();
    }

    public String getChannelName() {
        return this.channel == null ? "" : this.channel.getName();
    }

    /**
     * Falls back to the bs_default_cta string resource when the creative has no call to action, so
     * the context is needed only for that case.
     */
    public String getCallToAction(Context context) {
        String cta = getCreative().getCallToAction();
        if (StringUtils.isEmpty(cta)) {
            return context.getString(R.string.bs_default_cta);
        }
        return cta;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public String getSourceUrl() {
        if (sourceUrl == null) {
            sourceUrl = "";
        }
        return sourceUrl;
    }

    /**
     * True only when the landing type is "cardview" and the click URL is not blank after trimming;
     * a URL of "   " gives false.
     */
    public boolean isLandingCardView() {
        return LANDING_CARDVIEW.equals(getCreative().getLandingType()) && !StringUtils.isEmpty(getCreative().getClickUrl().trim());
    }

    public long getStartedAt() {
        return startedAt;
    }

    /**
     * Takes an int that is widened to the long field; the value is epoch seconds, as canDisplayNow
     * expects.
     */
    public void setStartedAt(int startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(int endedAt) {
        this.endedAt = endedAt;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setLandingReward(int landingReward) {
        this.landingReward = landingReward;
    }

    public void setUnlockReward(int unlockReward) {
        this.unlockReward = unlockReward;
    }

    public void setActionReward(int actionReward) {
        this.actionReward = actionReward;
    }

    public void setBaseReward(int baseReward) {
        this.baseReward = baseReward;
    }

    public void setFirstDisplayWeight(int firstDisplayWeight) {
        this.firstDisplayWeight = firstDisplayWeight;
    }

    public void setFirstDisplayPriority(int firstDisplayPriority) {
        this.firstDisplayPriority = firstDisplayPriority;
    }

    public void setIpu(int ipu) {
        this.ipu = ipu;
    }

    public void setTipu(int tipu) {
        this.tipu = tipu;
    }

    public void setDipu(int dipu) {
        this.dipu = dipu;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setPreferredBrowser(String preferredBrowser) {
        this.preferredBrowser = preferredBrowser;
    }

    public void setRemoveAfterImpression(boolean removeAfterImpression) {
        this.removeAfterImpression = removeAfterImpression;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Takes an int that is widened to the long ownerId; values of 0 or below make
     * getOwnerIdByString return "".
     */
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setMedia(boolean media) {
        isMedia = media;
    }

    public void setUseWebUa(boolean useWebUa) {
        this.useWebUa = useWebUa;
    }

    public void setType(String type) {
        this.type = type;
    }
}
