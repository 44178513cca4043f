/*
 * Describes a VAST video ad parsed from JSON: the VAST tag, click-through URL, click-tracking
 * URLs, thumbnail, icon, title and an ad-network campaign id, in addition to the click URL,
 * description and autoplay value from CreativeVideo. Getters return the raw fields, so absent
 * values come back null, unlike the parent's getClickUrl. load does no fetching and reports
 * success immediately; the VAST tag is only stored and handed out.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CreativeVastVideo extends CreativeVideo {

    private static final String TAG = CreativeVastVideo.class.getSimpleName();

    @SerializedName("vast_tag")
    private String vastTag;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("vast_click_through")
    private String vastClickThrough;

    @SerializedName("vast_click_trackings")
    private List<String> vastClickTrackings;

    @SerializedName("adnetwork_campaign_id")
    private String adnetworkCampaignId;

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public LayoutType getLayoutType() {
        // The layout is always landscape, whatever the JSON holds.
        return LayoutType.LANDSCAPE;
    }

    public String getVastTag() {
        return vastTag;
    }

    public String getVastClickThrough() {
        return vastClickThrough;
    }

    public List<String> getVastClickTrackings() {
        return vastClickTrackings;
    }

    public String getAdnetworkCampaignId() { return adnetworkCampaignId; }

    @Override
    public boolean load(Context context, final OnLoadedListener onLoadedListener) {
        if (onLoadedListener != null) {
            onLoadedListener.onSuccess();
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> extraData = super.getExtraData();
        // Values go in as stored, so missing JSON keys put null entries into the map.
        extraData.put("vast_tag", vastTag);
        extraData.put("thumbnail_url", thumbnailUrl);
        extraData.put("icon_url", iconUrl);
        extraData.put("title", title);
        extraData.put("description", description);
        return extraData;
    }

    @Override
    public void updateDeserializableAttributes(Creative creative) {
        super.updateDeserializableAttributes(creative);

        if (creative instanceof CreativeVastVideo) {
            CreativeVastVideo creativeVastVideo = (CreativeVastVideo) creative;
            // CreativeVideo does not override this method, so its protected fields clickUrl,
            // description and autoplay are copied here along with this class's own fields.
            clickUrl = creativeVastVideo.clickUrl;
            description = creativeVastVideo.description;
            autoplay = creativeVastVideo.autoplay;

            thumbnailUrl = creativeVastVideo.thumbnailUrl;
            title = creativeVastVideo.title;
            iconUrl = creativeVastVideo.iconUrl;
            vastTag = creativeVastVideo.vastTag;
            vastClickThrough = creativeVastVideo.vastClickThrough;
            vastClickTrackings = creativeVastVideo.vastClickTrackings;
            adnetworkCampaignId = creativeVastVideo.adnetworkCampaignId;
        }
    }
}
