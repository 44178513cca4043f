/*
 * Reads the MoPub ad unit id from manifest meta-data; SdkUtils.hasMopubIntegrated treats a null
 * result as not configured.
 */
package com.zenvitec.buzzcore.utils.adnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.buzzcore.utils.AppUtils;

public class MopubHelper {

    public static String getAdUnitIdFromManifest(Context context) {
        String adUnitId = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mopub.ad_unit_id");
        if(TextUtils.isEmpty(adUnitId)) {
            Log.e("MopubHelper", String.format("can not find %s FROM manifest file", "com.zenvitec.locker.mediation.mopub.ad_unit_id"));
            // A missing value and an empty value both come back as null, after an error is logged.
            adUnitId = null;
        }
        return adUnitId;
    }
}
