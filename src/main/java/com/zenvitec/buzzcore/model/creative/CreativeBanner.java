/*
 * Creative for banner ad SDKs, holding a network name, a placement id with id as its fallback, and
 * a background. load asks AdnetworkFactory for a banner wrapper for this creative and reports,
 * both through the callback and through its return value, whether one exists. The wrapper is
 * transient, so it comes only from load and never from JSON.
 */
package com.zenvitec.buzzcore.model.creative;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CreativeBanner extends Creative {
    private static final String TAG = CreativeBanner.class.getSimpleName();
    private String network;
    private String id;

    @SerializedName("placement_id")
    private String placementId;

    private String background;
    /**
     * Transient, so Gson skips it; it is null until load succeeds.
     */
    private transient BannerSdkInterface banner;

    @Override
    public String getBackground() {
        if (background == null) {
            background = "";
        }
        return background;
    }

    public String getPlacementId() {
        if (placementId == null) {
            placementId = "";
        }
        if (id == null) {
            id = "";
        }

        // An empty placement id falls back to id: a placementId of "" and an id of "123" give
        // "123", and both null give "".
        return TextUtils.isEmpty(placementId) ? id : placementId;
    }

    public String getNetwork() {
        if (network == null) {
            network = "";
        }
        return network;
    }

    public BannerSdkInterface getBanner() {
        return banner;
    }

    @Override
    public boolean load(Context context, OnLoadedListener callback) {
        // A null result means the factory has no wrapper for this network, and the load fails with
        // an unsupported-sdk error.
        banner = AdnetworkFactory.create(this);
        if (banner == null) {
            LogHelper.w(TAG, "unsupported sdk : " + network);
            if (callback != null) {
                callback.onFailure(new IllegalStateException(getClass().getSimpleName() + ": unsupported sdk"));
            }
            return false;
        }

        LogHelper.d(TAG, "supported sdk : " + network);
        if (callback != null) {
            callback.onSuccess();
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraData() {
        Map<String, String> data = super.getExtraData();
        // Puts the raw field, which may be null if getBackground has not run yet.
        data.put("background", background);
        return data;
    }

    @Override
    public void updateDeserializableAttributes(Creative in) {
        super.updateDeserializableAttributes(in);
        // placementId is copied as well, so the placement id follows the update.
        if (in instanceof CreativeBanner) {
            final CreativeBanner creativeBanner = (CreativeBanner) in;
            this.background = creativeBanner.background;
            this.id = creativeBanner.id;
            this.network = creativeBanner.network;
            this.placementId = creativeBanner.placementId;
        }
    }
}
