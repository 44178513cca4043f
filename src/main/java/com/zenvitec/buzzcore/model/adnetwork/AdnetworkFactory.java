package com.zenvitec.buzzcore.model.adnetwork;

import android.content.Context;
import android.os.Build;

import com.zenvitec.buzzcore.model.adnetwork.banner.AdfitBannerSdk;
import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AdmobNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.AltamobNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MobvistaNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MopubNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MytargetNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.OutbrainNativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.SdkUtils;

import java.util.HashSet;
import java.util.Set;

public class AdnetworkFactory {
    /**
     * Networks this device's Android API level can run, filled once when the class loads; the
     * factory itself never consults it. Example: on API 14 it holds ADMOB, ADFIT, MOBVISTA and
     * MYTARGET, but not ALTAMOB, MOPUB or OUTBRAIN.
     */
    public static final Set<String> AVAILABLE_SDK_SET_FOR_BUILD_VERSION = new HashSet<String>() {{
        if (Build.VERSION.SDK_INT >= 14) {
            add("ADMOB");
            add("ADFIT");
        }
        if (Build.VERSION.SDK_INT >= 15) {
            add("ALTAMOB");
        }
        if (Build.VERSION.SDK_INT >= 10) {
            add("MOBVISTA");
        }
        if (Build.VERSION.SDK_INT >= 16) {
            add("MOPUB");
        }
        if (Build.VERSION.SDK_INT >= 14) {
            add("MYTARGET");
        }
        if (Build.VERSION.SDK_INT >= 16) {
            add("OUTBRAIN");
        }
    }};
    private static final String logTag = AdnetworkFactory.class.getName();

    /**
     * Returns null when the network is unknown, its library is not integrated, or construction
     * throws.
     */
    public static BaseNativeSdk create(Context context, CreativeSdk creative) {
        String network = creative.getNetwork();
        BaseNativeSdk baseNativeSdk = null;
        try {
            // Switching on a String throws NullPointerException when the network is null; the
            // catch below turns that into a null result.
            switch (network) {
                case "ADMOB":
                    if (SdkUtils.hasAdmobIntegrated()) {
                        baseNativeSdk = new AdmobNativeSdk(context, creative);
                    }
                    break;

                case "ALTAMOB":
                    if (SdkUtils.hasAltamobIntegrated()) {
                        baseNativeSdk = new AltamobNativeSdk(context, creative);
                    }
                    break;

                case "MOBVISTA":
                    if (SdkUtils.hasMobvistaIntegrated(context)) {
                        baseNativeSdk = new MobvistaNativeSdk(context, creative);
                    }
                    break;

                case "MOPUB":
                    if (SdkUtils.hasMopubIntegrated(context)) {
                        baseNativeSdk = new MopubNativeSdk(context, creative);
                    }
                    break;

                case "MYTARGET":
                    if (SdkUtils.hasMytargetIntegrated()) {
                        baseNativeSdk = new MytargetNativeSdk(context, creative);
                    }
                    break;

                case "OUTBRAIN":
                    if (SdkUtils.hasOutbrainIntegrated()) {
                        baseNativeSdk = new OutbrainNativeSdk(context, creative);
                    }
                    break;
            }
        } catch (Throwable e) {
            LogHelper.d(logTag, String.format("not integrated : %s - ", network) + e);
        }
        return baseNativeSdk;
    }

    /**
     * Only ADFIT gives a banner; any other network, or a missing library, returns null.
     */
    public static BannerSdkInterface create(CreativeBanner creativeBanner) {
        String network = creativeBanner.getNetwork();
        BannerSdkInterface bannerSdk = null;
        try {
            switch (network) {
                case "ADFIT":
                    if (SdkUtils.hasAdfitIntegrated()) {
                        bannerSdk = new AdfitBannerSdk();
                    }

                    break;
            }
        } catch (Throwable e) {
            LogHelper.d(logTag, String.format("not integrated : %s - ", network) + e);
        }
        return bannerSdk;
    }
}
