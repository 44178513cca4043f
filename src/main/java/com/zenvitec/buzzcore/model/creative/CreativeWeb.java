/*
 * Describes an HTML ad parsed from JSON, with its markup, size, size type, background and click
 * URL. load only keeps the Context in a weak reference and reports success. canDisplayNow later
 * uses that Context to check network connectivity, so load should run before any display check.
 * getExtraData and getCreativeString expose the stored values, and updateDeserializableAttributes
 * copies them from another parsed web creative.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CreativeWeb extends Creative {
    static final String TAG = CreativeWeb.class.getSimpleName();

    protected String html;
    protected String background;
    @SerializedName("click_url")
    protected String clickUrl;
    @SerializedName("size_type")
    protected String sizeType;

    protected int width;
    protected int height;

    /**
     * The reference starts empty so that get() returns null instead of failing before load. Being
     * weak, it lets the Context be collected, and being transient keeps it out of Gson.
     */
    transient WeakReference<Context> wrContext = new WeakReference<>(null);

    public String getHtml() {
        return html;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SizeType getSizeType() {
        return SizeType.get(sizeType);
    }

    @Override
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    @Override
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";
        }
        return clickUrl;
    }

    @Override
    public String getCreativeString() {
        // The fields are joined with no separators: html "<b>x</b>" with width 320 and height 50
        // gives "<b>x</b>32050", followed by the size type and background.
        return getHtml() + getWidth() + getHeight() + getSizeType() + getBackground();
    }

    @Override
    public boolean load(Context context, OnLoadedListener listener) {
        wrContext = new WeakReference<>(context);
        if (listener != null) {
            listener.onSuccess();
        }
        return true;
    }

    @Override
    public boolean canDisplayNow(int currentTimestamp) {
        // The timestamp argument is ignored; only connectivity decides, checked with whatever
        // Context the last load stored.
        boolean networkConnected = DeviceUtils.isNetworkConnected(wrContext.get());
        if (!networkConnected) {
            LogHelper.d(TAG, "[canDisplayNow] Network is not connected");
            return false;
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        data.put("html", html);
        data.put("width", Integer.toString(width));
        data.put("height", Integer.toString(height));
        data.put("size_type", getSizeType().toString());
        data.put("background", background);
        data.put("adchoice_url", adchoiceUrl);
        return data;
    }

    @Override
    public void updateDeserializableAttributes(Creative creative) {
        super.updateDeserializableAttributes(creative);

        if (creative instanceof CreativeWeb) {
            CreativeWeb creativeWeb = (CreativeWeb) creative;
            html = creativeWeb.html;
            width = creativeWeb.width;
            height = creativeWeb.height;
            sizeType = creativeWeb.sizeType;
            background = creativeWeb.background;
            clickUrl = creativeWeb.clickUrl;
        }
    }
}
