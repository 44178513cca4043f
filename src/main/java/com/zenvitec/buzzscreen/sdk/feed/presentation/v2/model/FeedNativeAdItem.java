/*
 * Models an ad feed entry that carries its own call-to-action text, icon, ad-choice link, optional
 * video id and click beacon URLs. isAd is fixed to true, so FeedCampaignFilter puts it on the ad
 * side.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import java.util.List;

public class FeedNativeAdItem extends FeedItem {
    private String cta;
    private String iconUrl;
    private String adchoiceUrl;
    private String videoId;
    /**
     * Set from the campaign by FeedItemMapper for both native and SDK ads.
     */
    private List<String> clickBeacons;

    public FeedNativeAdItem(long id) { super(id); }

    public String getCta() {
        return cta;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdchoiceUrl() {
        return adchoiceUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<String> getClickBeacons() {
        return clickBeacons;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdchoiceUrl(String adchoiceUrl) {
        this.adchoiceUrl = adchoiceUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setClickBeacons(List<String> clickBeacons) {
        this.clickBeacons = clickBeacons;
    }

    @Override
    public boolean isAd() {
        return true;
    }
}
