/*
 * Defines the state shared by every feed entry, ads and content alike: a final id, display fields,
 * landing and click targets, tracking data and an impression flag. Subclasses report whether they
 * are ads through isAd. The separate Type field records which kind FeedItemMapper built, and
 * FeedCampaignFilter reads both. Equality and hashing depend only on the id.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import com.zenvitec.buzzcore.utils.LongCompat;
import com.zenvitec.buzzscreen.sdk.LandingType;

import java.util.List;
import java.util.Map;

public abstract class FeedItem {
    /**
     * Kinds of feed entry, each with a fixed int code returned by toInt: CONTENT is 1, NATIVE is 2
     * and SDK is 3.
     */
    public enum Type {
        CONTENT(1),
        NATIVE(2),
        SDK(3);

        private final int value;

        Type(int v) {
            value = v;
        }

        public int toInt() {
            return value;
        }
    }

    /**
     * Final id that equals and hashCode rely on.
     */
    private final long itemId;
    private String title;
    private String description;
    private String imageUrl;
    private int height;
    private int width;
    private LandingType landingType;
    private String url;
    private long createdAt;
    private String clickUrl;
    private String payload;
    /**
     * Null until setType is called. FeedCampaignFilter compares it with SDK, so an unset type is
     * treated as not SDK.
     */
    private Type type;
    /**
     * Starts false and changes only through setImpressed.
     */
    private boolean impressed;
    /**
     * Lists and maps set on an item are stored by reference, so later changes to them by a caller
     * show up in the item.
     */
    private List<String> impressionUrls;
    private String campaignName;
    private Map<String, String> creativeExtraData;
    private String adReportData;

    public FeedItem(final long id) {
        this.itemId = id;
    }

    public long getId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Type getType() {
        return type;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public LandingType getLandingType() {
        return landingType;
    }

    public String getUrl() {
        return url;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getPayload() {
        return payload;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public Map<String, String> getCreativeExtraData() {
        return creativeExtraData;
    }

    public String getAdReportData() {
        return adReportData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLandingType(LandingType landingType) {
        this.landingType = landingType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCreativeExtraData(Map<String, String> creativeExtraData) {
        this.creativeExtraData = creativeExtraData;
    }

    public void setAdReportData(String adReportData) {
        this.adReportData = adReportData;
    }

    /**
     * Decides which filter list an item joins in FeedCampaignFilter and how its filter value is
     * derived.
     */
    public abstract boolean isAd();

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedItem)) {
            return false;
        }
        // Only positive ids make distinct objects equal, so an item with id 0 equals only itself.
        // Any FeedItem subclass passes the check, so a content item and an ad item with the same
        // positive id are equal.
        return itemId > 0 && itemId == ((FeedItem)o).itemId;
    }

    @Override
    public int hashCode() {
        return LongCompat.hashCode(itemId);
    }
}
