/*
 * Video creative played from a streaming URL, which can load only when the ExoPlayer library is on
 * the classpath. Its JSON names differ from the field names: the title comes from "icon_name" and
 * the thumbnail from "overlay_image_url". clickUrl, description and autoplay are inherited from
 * CreativeVideo and are copied here together with its own fields on update.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CreativeDirectVideo extends CreativeVideo {
    private static final String TAG = CreativeDirectVideo.class.getSimpleName();

    @SerializedName("icon_name")
    private String title;

    @SerializedName("icon")
    private String iconUrl;

    @SerializedName("streaming_video_url")
    private String videoUrl;

    @SerializedName("template_type")
    private String layoutTypeString;

    @SerializedName("overlay_image_url")
    private String thumbnailUrl;

    /**
     * The try block looks up an ExoPlayer class and returns false when it is missing.
     */
    public static boolean hasIntegrated() {
        try {
            Class.forName("com.google.android.exoplayer2.ExoPlayer");
            LogHelper.d(TAG, "Exoplayer library exists.");
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            LogHelper.e(TAG, "Exoplayer library doesn't exist.");
            return false;
        }
    }

    @Override
    public String getThumbnailUrl() {
        // These getters return the raw fields, so they can return null, unlike the base-class
        // string getters.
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
        return LayoutType.getLayoutType(layoutTypeString);
    }

    @Override
    public boolean load(Context context, OnLoadedListener callback) {
        // The check runs, and logs, on every load; it is not cached.
        if (hasIntegrated()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }

        if (callback != null) {
            callback.onFailure(new IllegalStateException(getClass().getSimpleName() + ": unsupported sdk"));
        }
        return false;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        // Values are put raw and may be null when the JSON lacks them.
        data.put("video_url", videoUrl);
        data.put("thumbnail_url", thumbnailUrl);
        data.put("icon_url", iconUrl);
        data.put("title", title);
        data.put("description", description);
        data.put("layout_type", getLayoutType().toString());
        return data;
    }

    @Override
    public void updateDeserializableAttributes(Creative in) {
        super.updateDeserializableAttributes(in);
        // Copies the inherited CreativeVideo fields as well, because super handles only the base
        // Creative fields.
        if (in instanceof CreativeDirectVideo) {
            final CreativeDirectVideo creativeDirectVideo = (CreativeDirectVideo) in;
            this.clickUrl = creativeDirectVideo.clickUrl;
            this.description = creativeDirectVideo.description;
            this.autoplay = creativeDirectVideo.autoplay;
            this.thumbnailUrl = creativeDirectVideo.thumbnailUrl;
            this.title = creativeDirectVideo.title;
            this.iconUrl = creativeDirectVideo.iconUrl;
            this.videoUrl = creativeDirectVideo.videoUrl;
            this.layoutTypeString = creativeDirectVideo.layoutTypeString;
        }
    }
}
