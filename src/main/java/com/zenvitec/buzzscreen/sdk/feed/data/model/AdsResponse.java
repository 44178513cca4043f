/*
 * Gson-bound reply that maps the JSON "settings" object into Settings and the "ads" array into a
 * list of Ad. A key missing from the JSON leaves its field null.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsResponse {

    @SerializedName("settings")
    private Settings settings;

    public List<Ad> getAds() {
        return ads;
    }

    @SerializedName("ads")
    private List<Ad> ads;

    public Settings getSettings() {
        return settings;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
