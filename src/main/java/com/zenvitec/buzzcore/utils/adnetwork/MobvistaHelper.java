package com.zenvitec.buzzcore.utils.adnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.buzzcore.utils.AppUtils;

public class MobvistaHelper {

    public static String getAppIdFromManifest(Context context) {
        String adUnitId = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_id");
        // TextUtils.isEmpty maps an empty string to null, so callers only need a null check.
        if(TextUtils.isEmpty(adUnitId)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_id FROM manifest file");
            adUnitId = null;
        }
        return adUnitId;
    }

    public static String getAppKeyFromManifest(Context context) {
        String adUnitId = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_key");
        if(TextUtils.isEmpty(adUnitId)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_key FROM manifest file");
            adUnitId = null;
        }
        return adUnitId;
    }
}
