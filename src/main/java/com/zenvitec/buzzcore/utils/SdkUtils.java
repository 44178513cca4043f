/*
 * Answers, for each ad network, whether its mediation adapter and SDK can be used in this build.
 * Each has…Integrated method first checks that the network's SDK_NAME constant is in
 * AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION. It then references the adapter's
 * BuildConfig and an SDK class, so a missing library raises NoClassDefFoundError, which is caught,
 * logged and turned into false. The Mobvista and MoPub checks also need a non-empty value read
 * from the manifest through MobvistaHelper and MopubHelper, which is why those two take a Context.
 * The methods share no state and can be called in any order.
 */
package com.zenvitec.buzzcore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.utils.adnetwork.MobvistaHelper;
import com.zenvitec.buzzcore.utils.adnetwork.MopubHelper;
import com.zenvitec.mediation.admob.BuildConfig;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mintegral.msdk.MIntegralSDK;
import com.mobi.sdk.ADSDK;
import com.mopub.nativeads.MoPubNative;
import com.my.target.nativeads.NativeAd;
import com.outbrain.OBSDK.Outbrain;

public class SdkUtils {
    /**
     * Each SDK_NAME value is compared by exact string against the build's available-SDK set, so it
     * has to match the spelling of the entries that set holds.
     */
    public static final String SDK_NAME_ADMOB = "ADMOB";
    public static final String SDK_NAME_MOBVISTA = "MOBVISTA";
    public static final String SDK_NAME_MOPUB = "MOPUB";
    public static final String SDK_NAME_ALTAMOB = "ALTAMOB";
    public static final String SDK_NAME_ADFIT = "ADFIT";
    public static final String SDK_NAME_OUTBRAIN = "OUTBRAIN";
    public static final String SDK_NAME_MYTARGET = "MYTARGET";

    // Referencing a library class throws NoClassDefFoundError when that library is not bundled.

    public static boolean hasAdmobIntegrated() {

        // Unlike the other checks, this one does not consult the available-SDK set; if the
        // imported mediation BuildConfig resolves, the result is true.
        try {
            Class<BuildConfig> buildConfigClass = BuildConfig.class;
            return true;
        } catch (NoClassDefFoundError e) {
            LogHelper.w("SdkUtils", "ADMOB library doesn't exist.");
        }

        return false;
    }

    public static boolean hasMobvistaIntegrated(Context context) {
        try {
            // A network that is not in the build's set returns false before any class is touched,
            // so nothing is logged for it.
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_MOBVISTA)) {
                Class<com.zenvitec.mediation.mobvista.BuildConfig> buildConfigClass = com.zenvitec.mediation.mobvista.BuildConfig.class;
                Class<MIntegralSDK> sdkClass = MIntegralSDK.class;

                // Having the classes is not enough: if the app key meta-data is missing, the
                // helper returns null, TextUtils.isEmpty treats that as empty, and the result is
                // false.
                String appKey = MobvistaHelper.getAppKeyFromManifest(context);
                return !TextUtils.isEmpty(appKey);
            }
        } catch (NoClassDefFoundError e) {
            LogHelper.w("SdkUtils", "MOBVISTA library doesn't exist.");
        }

        return false;
    }

    public static boolean hasMopubIntegrated(Context context) {
        try {
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_MOPUB)) {
                Class<com.zenvitec.mediation.mopub.BuildConfig> buildConfigClass = com.zenvitec.mediation.mopub.BuildConfig.class;
                Class<MoPubNative> sdkClass = MoPubNative.class;

                String adUnitId = MopubHelper.getAdUnitIdFromManifest(context);
                return !TextUtils.isEmpty(adUnitId);
            }
        } catch (NoClassDefFoundError e) {
            // This is logged at debug level, as is the Outbrain check; the remaining checks log a
            // warning.
            LogHelper.d("SdkUtils", "MOPUB library doesn't exist.");
        }

        return false;
    }

    public static boolean hasMytargetIntegrated() {
        try {
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_MYTARGET)) {
                Class<com.zenvitec.mediation.mytarget.BuildConfig> buildConfigClass = com.zenvitec.mediation.mytarget.BuildConfig.class;
                Class<NativeAd> sdkClass = NativeAd.class;

                // No manifest configuration is needed for this network; if both classes resolve,
                // the result is true.
                return true;
            }
        } catch (NoClassDefFoundError e) {
            LogHelper.w("SdkUtils", "MYTARGET library doesn't exist.");
        }

        return false;
    }

    public static boolean hasAltamobIntegrated() {
        try {
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_ALTAMOB)) {
                Class<com.zenvitec.mediation.altamob.BuildConfig> buildConfigClass = com.zenvitec.mediation.altamob.BuildConfig.class;
                Class<ADSDK> sdkClass = ADSDK.class;

                return true;
            }
        } catch (NoClassDefFoundError e) {
            LogHelper.w("SdkUtils", "ALTAMOB library doesn't exist.");
        }

        return false;
    }

    public static boolean hasAdfitIntegrated() {
        try {
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_ADFIT)) {
                // Only the SDK class is referenced here; there is no adapter BuildConfig for this
                // network.
                Class<BannerAdView> sdkClass = BannerAdView.class;

                return true;
            }
        } catch (NoClassDefFoundError e) {
            LogHelper.w("SdkUtils", "ADFIT library doesn't exist.");
        }

        return false;
    }

    public static boolean hasOutbrainIntegrated() {
        try {
            if (AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION.contains(SDK_NAME_OUTBRAIN)) {
                Class<com.zenvitec.mediation.outbrain.BuildConfig> buildConfigClass = com.zenvitec.mediation.outbrain.BuildConfig.class;
                Class<Outbrain> sdkClass = Outbrain.class;

                return true;
            }
        } catch (NoClassDefFoundError e) {
            LogHelper.d("SdkUtils", "OUTBRAIN library doesn't exist.");
        }

        return false;
    }
}
