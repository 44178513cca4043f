/*
 * Content category holding an id, a display translation and an icon URL, filled by Gson from JSON.
 * It implements Parcelable, so it can be passed between Android components: the three strings are
 * written to a Parcel and read back in the same order through CREATOR.
 */
package com.zenvitec.buzzscreen.sdk.feed.domain.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvitec.buzzscreen.sdk.R;
import com.google.gson.annotations.SerializedName;

public class ContentCategory implements android.os.Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("translation")
    private String translation;

    @SerializedName("icon_url")
    private String iconUrl;

    public ContentCategory(String id, String translation, String iconUrl) {
        this.id = id;
        this.translation = translation;
        this.iconUrl = iconUrl;
    }

    /**
     * Reads in the same order writeToParcel writes: id, translation, iconUrl. Changing one order
     * without the other mixes up the fields.
     */
    private ContentCategory(Parcel in) {
        id = in.readString();
        translation = in.readString();
        iconUrl = in.readString();
    }

    /**
     * Builds the catch-all category with an empty id, the localized top-stories label and a fixed
     * icon URL. Each call returns a new instance.
     */
    public static ContentCategory getCategoryAll(Resources resources) {
        return new ContentCategory("", resources.getString(R.string.category_top_stories), "https://cdn-static.example/content/categories/all.png");
    }

    @Override
    public String toString() {
        return translation;
    }

    public String getId() {
        return id;
    }

    public String getTranslation() {
        return translation;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(translation);
        dest.writeString(iconUrl);
    }

    public static final Parcelable.Creator<ContentCategory> CREATOR = new Creator<ContentCategory>() {

        @Override
        public ContentCategory createFromParcel(Parcel in) {
            return new ContentCategory(in);
        }

        @Override
        public ContentCategory[] newArray(int size) {
            return new ContentCategory[size];
        }
    };
}
