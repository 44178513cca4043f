/*
 * Holds a native ad's content as Gson deserializes it, using the JSON keys in the SerializedName
 * annotations, and exposes it through getters that turn a missing string into an empty one.
 * Loading does no network work: load reports success at once, so the creative is ready as soon as
 * it is parsed. getExtraData adds the image, icon and size to the parent's map.
 * updateDeserializableAttributes copies every field from another parsed native creative so that an
 * existing instance takes the new values.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CreativeNative extends Creative {
    @SerializedName("click_url")
    private String clickUrl;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("icon_url")
    private String iconUrl;

    private int width;
    private int height;
    private String background;
    private String title;
    private String description;

    @SerializedName("video_id")
    private String videoId;

    @Override
    public String getClickUrl() {
        // A null field is replaced by "" and stored, so later calls never return null; the other
        // string getters follow the same pattern.
        if (clickUrl == null) {
            clickUrl = "";
        }

        return clickUrl;
    }

    public String getImageUrl() {
        if (imageUrl == null) {
            imageUrl = "";
        }

        return imageUrl;
    }

    public String getIconUrl() {
        if (iconUrl == null) {
            iconUrl = "";
        }

        return iconUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String getBackground() {
        if (background == null) {
            background = "";
        }

        return background;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }

        return title;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }

        return description;
    }

    public String getVideoId() {
        if (videoId == null) {
            videoId = "";
        }

        return videoId;
    }

    @Override
    public boolean load(Context context, OnLoadedListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        // The fields are read directly rather than through the getters, so a URL that was absent
        // in the JSON and never read through its getter goes in as null; a width or height of 0
        // becomes "0".
        Map<String, String> data = super.getExtraData();
        data.put("image_url", imageUrl);
        data.put("icon_url", iconUrl);
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));

        return data;
    }

    @Override
    public void updateDeserializableAttributes(Creative creative) {
        super.updateDeserializableAttributes(creative);

        // When the argument is another subclass, only the parent's attributes are copied.
        if (creative instanceof CreativeNative) {
            CreativeNative creativeNative = (CreativeNative) creative;
            clickUrl = creativeNative.clickUrl;
            imageUrl = creativeNative.imageUrl;
            iconUrl = creativeNative.iconUrl;
            width = creativeNative.width;
            height = creativeNative.height;
            background = creativeNative.background;
            title = creativeNative.title;
            description = creativeNative.description;
            videoId = creativeNative.videoId;
        }
    }
}
