package com.zenvitec.buzzscreen.sdk.tutorial;

import com.google.gson.annotations.SerializedName;

/**
 * The interactive guide's settings, stored as JSON under "lockscreen_interactive_guide_config".
 */
public class InteractiveGuideConfig {

    public enum Type {
        Navigation, Migration
    }

    @SerializedName("type")
    private Type type = Type.Navigation;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("duration_in_hour")
    private int durationInHour;

    @SerializedName("landing_image_resource_id")
    private int landingImageResourceId;

    @SerializedName("landing_image_url")
    private String landingImageUrl;

    @SerializedName("landing_url")
    private String landingUrl;

    public Type getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDurationInHour() {
        return durationInHour;
    }

    public int getLandingImageResourceId() {
        return landingImageResourceId;
    }

    public String getLandingImageUrl() {
        return landingImageUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }
}
