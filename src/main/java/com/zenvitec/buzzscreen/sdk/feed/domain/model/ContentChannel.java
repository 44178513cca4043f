/*
 * Content channel identified by a numeric id, filled by Gson and passed between Android components
 * as a Parcelable. Equality and hashing depend only on the id, so name, icon and category can
 * change without affecting membership in a set or map. Writing to and reading from a Parcel use
 * the same field order: id, iconUrl, name, category.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentChannel implements Parcelable {
    private static final String TAG = ContentChannel.class.getSimpleName();

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("category")
    private String category;

    public ContentChannel(long id) {
        this.id = id;
    }

    /**
     * This order must match writeToParcel, and it differs from the order the fields are declared
     * in.
     */
    private ContentChannel(Parcel in) {
        id = in.readLong();
        iconUrl = in.readString();
        name = in.readString();
        category = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Channels with the same id are equal even if name or icon differ. hashCode is derived
        // from the id as well, so hash-based collections treat equal channels as the same entry.
        if (o instanceof ContentChannel) {
            long anotherId = ((ContentChannel) o).id;
            return id == anotherId;
        }

        // Objects of any other type fall back to Object identity, which is never equal to a
        // channel.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does. For example, id 5 gives
        // 5, and id 4294967297 (2^32+1) gives 0, because the upper and lower halves are both 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return id + " : " + name;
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

    /**
     * Changing the id also changes equals and hashCode, so a channel should not be changed this
     * way while it is stored in a hash set or used as a map key.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(category);
    }

    public static final Parcelable.Creator<ContentChannel> CREATOR = new Creator<ContentChannel>() {

        @Override
        public ContentChannel createFromParcel(Parcel in) {
            return new ContentChannel(in);
        }

        @Override
        public ContentChannel[] newArray(int size) {
            return new ContentChannel[size];
        }
    };
}
