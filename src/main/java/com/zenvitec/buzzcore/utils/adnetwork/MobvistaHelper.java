/*
 * Reads the Mobvista app id and app key from manifest meta-data through AppUtils. A missing or
 * empty value is logged as an error and returned as null, so callers need only a single
 * null-or-empty check; SdkUtils.hasMobvistaIntegrated relies on the app key result.
 */
package com.zenvitec.buzzcore.utils.adnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.buzzcore.utils.AppUtils;

public class MobvistaHelper {

    public static String getAppIdFromManifest(Context context) {
        String appId = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_id");
        if(TextUtils.isEmpty(appId)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_id FROM manifest file");
            appId = null;
        }
        return appId;
    }

    public static String getAppKeyFromManifest(Context context) {
        String appKey = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.locker.mediation.mobvista.app_key");
        if(TextUtils.isEmpty(appKey)) {
            Log.e("MobvistaHelper", "can not find com.zenvitec.locker.mediation.mobvista.app_key FROM manifest file");
            appKey = null;
        }
        return appKey;
    }
}
