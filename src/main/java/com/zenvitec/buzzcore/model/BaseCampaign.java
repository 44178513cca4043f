/*
 * Holds one campaign as read by Gson, keeping its creative as a raw map and turning it into a
 * typed Creative subclass only when first asked for. getCreative picks the subclass from the map's
 * "type" entry and caches the result in a transient field. The display checks, loading and destroy
 * all go through that cached instance. updateDeserializableAttributes refreshes an existing object
 * from a newer copy and keeps the cached creative only when its type is unchanged. The loaded flag
 * is set from the creative's load callbacks.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BaseCampaign {

    private final static String TAG = "BaseCampaign";

    public interface OnLoadedListener {
        void onSuccess();
        void onFailure(Throwable throwable);
    }

    @SerializedName("id") protected long id;
    @SerializedName("name") protected String name;
    @SerializedName("is_ad") protected boolean isAd;
    @SerializedName("click_beacons") protected List<String> clickBeacons;
    @SerializedName("impression_urls") protected List<String> impressionUrls;
    @SerializedName("payload") protected String payload;
    @SerializedName("ad_report_data") private String adReportData;
    @SerializedName("creative") protected Map<String, Object> rawCreative;

    /**
     * Transient, so Gson neither reads nor writes it; it is filled only by getCreative,
     * getCreative(Class) or setCreative.
     */
    protected transient Creative creative;

    private boolean loaded;

    public BaseCampaign() {}

    @Override
    public String toString() {
        // Example: id 42 with name "Promo" gives "42(Promo)", while an empty name gives just "42".
        if (StringUtils.isEmpty(name)) {
            return String.valueOf(id);
        } else {
            return id + "(" + name + ")";
        }
    }

    public void updateDeserializableAttributes(BaseCampaign from) {
        id = from.id;
        name = from.name;
        isAd = from.isAd;
        clickBeacons = from.clickBeacons;
        impressionUrls = from.impressionUrls;
        payload = from.payload;
        rawCreative = from.rawCreative;

        // rawCreative must already hold the new map here, because a null cache makes getCreative
        // build this side from it. When the types differ, the cache is dropped so the next
        // getCreative rebuilds from the new map.
        if (getCreative().getType().equals(from.getCreative().getType())) {
            getCreative().updateDeserializableAttributes(from.getCreative());
        } else {
            creative = null;
        }
    }

    public boolean canDisplayNow() {
        // Converts milliseconds to whole seconds since the epoch and narrows to int, the unit the
        // creative's canDisplayNow takes.
        int nowTimestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
        if (!getCreative().canDisplayNow(nowTimestamp)) {
            return false;
        }
        return true;
    }

    public Creative getCreative() {
        if (creative == null) {
            Class<? extends Creative> creativeClass;
            // rawCreative must be non-null and carry a "type" string; any type not listed below
            // falls back to CreativeImage.
            switch (Creative.Type.get((String) rawCreative.get("type"))) {
                case HTML:
                    creativeClass = CreativeWeb.class;
                    break;
                case JS:
                    creativeClass = CreativeJS.class;
                    break;
                case SDK:
                    creativeClass = CreativeSdk.class;
                    break;
                case BANNER_SDK:
                    creativeClass = CreativeBanner.class;
                    break;
                case VIDEO:
                    creativeClass = CreativeDirectVideo.class;
                    break;
                case VAST:
                    creativeClass = CreativeVastVideo.class;
                    break;
                case NATIVE:
                    creativeClass = CreativeNative.class;
                    break;
                default:
                    creativeClass = CreativeImage.class;
                    break;
            }
            Gson gson = new Gson();
            // Round-trips the generic map through JSON so that Gson fills the chosen subclass's
            // annotated fields.
            creative = gson.fromJson(gson.toJson(rawCreative), creativeClass);
        }
        return creative;
    }

    /**
     * Builds the creative only when the class registered for the raw type is exactly the requested
     * class, and returns null when nothing is cached. If a creative of another class is already
     * cached, cast throws ClassCastException.
     */
    public <T extends Creative> T getCreative(Class<T> creativeClass) {
        if (creative == null) {
            Gson gson = new Gson();
            if (Creative.Type.getCreativeClass((String) rawCreative.get("type")) == creativeClass)
                creative = gson.fromJson(gson.toJson(rawCreative), creativeClass);
        }

        return creative == null ? null : creativeClass.cast(creative);
    }

    public void destroy() {
        getCreative().destroy();
    }

    /**
     * The returned boolean comes straight from Creative.load; the loaded flag changes only when
     * the creative later reports success or failure.
     */
    public boolean load(Context context) {
        return getCreative().load(context, new Creative.OnLoadedListener(){
            @Override
            public void onSuccess() {
                setLoaded(true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                setLoaded(false);
            }
        });
    }

    /**
     * Both callbacks do nothing when listener is null, so with a null listener the loaded flag
     * keeps its old value.
     */
    public boolean load(Context context, final OnLoadedListener listener) {
        return getCreative().load(context, new Creative.OnLoadedListener(){
            @Override
            public void onSuccess() {
                if (listener != null) {
                    setLoaded(true);
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (listener != null) {
                    setLoaded(false);
                    listener.onFailure(throwable);
                }
            }
        });
    }

    public long getId() {
        return id;
    }

    /**
     * These getters replace a null field with an empty value and store it, so later calls return
     * that same instance.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this campaign.
     */
    public List<String> getClickBeacons() {
        if (clickBeacons == null) {
            clickBeacons = new ArrayList<String>();
        }
        return clickBeacons;
    }

    public List<String> getImpressionUrls() {
        if (impressionUrls == null) {
            impressionUrls = new ArrayList<String>();
        }
        return impressionUrls;
    }

    public String getPayload() {
        if (payload == null) {
            payload = "";
        }
        return payload;
    }

    public String getAdReportData() {
        if (adReportData == null) {
            adReportData = "";
        }
        return adReportData;
    }

    public Map<String, Object> getRawCreative() {
        return rawCreative;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setClickBeacons(List<String> clickBeacons) {
        this.clickBeacons = clickBeacons;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRawCreative(Map<String, Object> rawCreative) {
        this.rawCreative = rawCreative;
    }

    public void setAdReportData(String adReportData) {
        this.adReportData = adReportData;
    }

    /**
     * Replaces the cache outright; getCreative then returns this object without consulting
     * rawCreative.
     */
    public void setCreative(Creative creative) {
        this.creative = creative;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
