/*
 * Gson-bound content channel with a long id, a name, an icon URL and a category; equality and
 * hashing are based on the id alone.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.LongCompat;
import com.google.gson.annotations.SerializedName;

public class ContentChannelResponse {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("category")
    private String category;

    public ContentChannelResponse(long id, String name, String iconUrl, String category) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Only positive ids count, so two separate instances with id 0 are never equal. A single
        // instance still equals itself through the identity check above.
        if ((obj instanceof ContentChannelResponse) && id > 0 && id == ((ContentChannelResponse) obj).id) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing the id alone puts equal channels (same positive id) in the same bucket.
        // Instances with id 0 share a hash without being equal, which the equals/hashCode contract
        // allows.
        return LongCompat.hashCode(id);
    }
}
