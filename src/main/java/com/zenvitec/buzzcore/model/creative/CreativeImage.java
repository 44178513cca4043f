/*
 * Plain image creative with an image URL, a click URL and a WebP flag. load does nothing and
 * always succeeds, and getBackground is the image URL.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CreativeImage extends Creative {
    @SerializedName("image")
    private String imageUrl;

    @SerializedName("support_webp")
    private boolean supportWebp;

    @SerializedName("click_url")
    private String clickUrl;

    public CreativeImage(String imageUrl, String clickUrl) {
        // Sets type, so getType returns IMAGE for instances built directly and not only for
        // deserialized ones.
        type = Creative.Type.IMAGE.toString();
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getBackground() {
        return getImageUrl();
    }

    public String getImageUrl() {
        if (imageUrl == null) {
            imageUrl = "";
        }
        // The rewrite is written back into the field and replaces every ".jpg", so "a.jpg" becomes
        // "a.webp"; a second call finds no ".jpg" and changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && supportWebp) {
            imageUrl = imageUrl.replace(".jpg", ".webp");
        }
        return imageUrl;
    }

    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";
        }
        return clickUrl;
    }

    public boolean load(Context context, OnLoadedListener callback) {
        if (callback != null) {
            callback.onSuccess();
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        // Reads the raw field, so the WebP URL appears here only after getImageUrl has run.
        data.put("image_url", imageUrl);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    @Override
    public void updateDeserializableAttributes(Creative in) {
        super.updateDeserializableAttributes(in);
        if (in instanceof CreativeImage) {
            final CreativeImage creativeImage = (CreativeImage) in;
            this.imageUrl = creativeImage.imageUrl;
            this.supportWebp = creativeImage.supportWebp;
            this.clickUrl = creativeImage.clickUrl;
        }
    }

    @Override
    public boolean load(Context context) {
        return true;
    }
}
