/*
 * Base class for video creatives. It holds the click URL, description and autoplay value shared by
 * subclasses, which must supply the thumbnail, title, icon and layout.
 */
package com.zenvitec.buzzcore.model.creative;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

public abstract class CreativeVideo extends Creative {
    public enum LayoutType {
        VERTICAL,
        LANDSCAPE;

        /**
         * Matching is case-insensitive and uses Locale.US so the result does not depend on the
         * device locale. Null or unknown text throws and falls back to LANDSCAPE: "vertical" gives
         * VERTICAL, and "square" gives LANDSCAPE.
         */
        static LayoutType getLayoutType(String type) {
            try {
                return LayoutType.valueOf(type.toUpperCase(Locale.US));
            } catch (Exception e) {
                return LANDSCAPE;
            }
        }
    }

    @SerializedName("click_url")
    protected String clickUrl;

    protected String description;
    protected int autoplay;

    @Override
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";
        }

        return clickUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public abstract String getThumbnailUrl();

    public abstract String getTitle();

    public abstract String getIconUrl();

    public abstract LayoutType getLayoutType();

    @Override
    public Map<String, String> getExtraData() {
        return super.getExtraData();
    }
}
