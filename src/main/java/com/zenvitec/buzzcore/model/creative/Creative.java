/*
 * Base model for ad creatives deserialized with Gson. The raw type string selects a concrete
 * subclass through Type.getCreativeClass. Each subclass implements load and extends getExtraData
 * and updateDeserializableAttributes with its own fields, calling super first. The string getters
 * replace a null field with "" and store it, so later reads never return null.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Creative {
    public static final String RESOURCE_IMAGE_SCHEME = "drawable://";
    public static final String TEXT_ICON_SCHEME = "ticon://";
    /**
     * Raw type name from the server; getType maps it to the enum, and unknown names map to IMAGE.
     */
    protected String type;

    @SerializedName("landing_type")
    protected String landingType;

    @SerializedName("adchoice_url")
    protected String adchoiceUrl;

    @SerializedName("short_action_description")
    protected String shortActionDescription;

    @SerializedName("call_to_action")
    protected String callToAction;

    protected boolean filterable;

    public interface OnLoadedListener {
        void onSuccess();

        void onFailure(Throwable exception);
    }

    public abstract boolean load(Context context, OnLoadedListener callback);

    @Override
    public String toString() {
        return "Creative{" +
                "type='" + type + '\'' +
                '}';
    }

    public enum Type {
        IMAGE, HTML, JS, SDK, BANNER_SDK, VIDEO, VAST, NATIVE;

        /**
         * valueOf is case-sensitive and throws on null or unknown names, so "NATIVE" gives NATIVE
         * while "native" or null falls back to IMAGE.
         */
        public static Type get(String string) {
            try {
                return Type.valueOf(string);
            } catch (Exception e) {
                return IMAGE;
            }
        }

        public static Class<? extends Creative> getCreativeClass(String string) {
            // IMAGE shares the default branch, so any unrecognised type is built as a
            // CreativeImage.
            switch (get(string)) {
                case IMAGE:
                default:
                    return CreativeImage.class;
                case HTML:
                    return CreativeWeb.class;
                case JS:
                    return CreativeJS.class;
                case SDK:
                    return CreativeSdk.class;
                case BANNER_SDK:
                    return CreativeBanner.class;
                case VIDEO:
                    return CreativeDirectVideo.class;
                case VAST:
                    return CreativeVastVideo.class;
                case NATIVE:
                    return CreativeNative.class;
            }
        }
    }

    public Type getType() {
        return Type.get(type);
    }

    public enum SizeType {
        FULLSCREEN, INTERSTITIAL;

        public static SizeType get(String string) {
            try {
                // Upper-casing with Locale.US keeps the match stable on every device locale, so
                // "fullscreen" gives FULLSCREEN; null or unknown input gives INTERSTITIAL.
                return SizeType.valueOf(string.toUpperCase(Locale.US));
            } catch (Exception e) {
                return INTERSTITIAL;
            }
        }
    }

    public String getLandingType() {
        if (landingType == null) {
            landingType = "";
        }
        return landingType;
    }

    public String getAdchoiceUrl() {
        if (adchoiceUrl == null) {
            adchoiceUrl = "";
        }
        return adchoiceUrl;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public String getCallToAction() {
        if (callToAction == null) {
            callToAction = "";
        }
        return callToAction;
    }

    public String getShortActionDescription() {
        if (shortActionDescription == null) {
            shortActionDescription = "";
        }
        return shortActionDescription;
    }

    public String getCreativeString() {
        // Delegates to getBackground, so a subclass that overrides getBackground also changes this
        // result.
        return getBackground();
    }

    public String getBackground() {
        return "";
    }

    public String getClickUrl() {
        return "";
    }

    public boolean load(Context context) {
        // Passes a null callback, so every implementation of load must check the callback before
        // using it.
        return load(context, null);
    }

    public boolean canDisplayNow(int timestamp) {
        return true;
    }

    /**
     * Each call builds a new map that subclasses extend. landing_type is the raw field and may be
     * null, unlike the value returned by getLandingType.
     */
    public Map<String, String> getExtraData() {
        Map<String, String> data = new HashMap<>();
        data.put("type", getType().name());
        data.put("landing_url", getClickUrl());
        data.put("landing_type", landingType);
        return data;
    }

    /**
     * Copies type, landing type, adchoice URL, filterable flag and call to action. Subclasses call
     * this first, then copy their own fields when in is of the same class.
     */
    public void updateDeserializableAttributes(Creative in) {
        this.type = in.type;
        this.landingType = in.landingType;
        this.adchoiceUrl = in.adchoiceUrl;
        this.filterable = in.filterable;
        this.callToAction = in.callToAction;
    }

    public ViewGroup getWrapperView() {
        return null;
    }

    public void destroy() {
    }

    public View getAdchoiceView() {
        return null;
    }
}
