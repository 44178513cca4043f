/*
 * Builds ParamsInjector instances that gather device, app, user and session values for outgoing
 * requests. createDefault assembles the shared collector set. The three placement factories each
 * start from a fresh default injector and append a place type plus a unit id collector for that
 * placement, so their additions never leak between injectors. The user profile, advertising ID
 * manager and app key are fetched from the BuzzScreen instance when a factory runs and are handed
 * to the collectors. The other collectors take the given Context or PreferenceStore, or nothing.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import android.content.Context;

import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.AdidCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.AppIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.AppVersionCodeCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.AppVersionNameCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CarrierCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget1Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget2Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.CustomTarget3Collector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.DeviceIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.DeviceNameCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.DeviceTimeStampCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.FeedUnitIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.GenderCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.HasOverlayPermissionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.IsBackgroundRestrictedCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.IsIfaLimitAdTrackingEnabledCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.IsInBatteryOptimizationsCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.LocaleCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.ManufacturerCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.MccMncCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.NetworkTypeCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.OsVersionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.PackageCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.PlaceTypeCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.ResolutionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.SdkVersionCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.SessionKeyCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.TimezoneCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.UserAgentCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.UserIdCollector;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.collector.IfaCollector;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.collector.LockscreenUnitIdCollector;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.collector.UnitDeviceTokenCollector;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionHelper;
import com.zenvitec.data.collector.UnitIdCollector;

public class ParamsInjectorFactory {
    /**
     * Each call returns a new injector with 28 collectors. The user profile backs six of them
     * (three custom targets, device id, gender and user id) and the advertising ID manager backs
     * two. The preferenceStore feeds only the session key and user agent collectors, while the
     * context goes to the device, network, app version and power-state collectors and to the
     * overlay permission helper.
     */
    public static ParamsInjector createDefault(Context context, PreferenceStore preferenceStore) {
        return new ParamsInjector()
                .addCollector(new AdidCollector(BuzzScreen.getInstance().getAdvertisingIdManager()))
                .addCollector(new IsIfaLimitAdTrackingEnabledCollector(BuzzScreen.getInstance().getAdvertisingIdManager()))
                .addCollector(new CustomTarget1Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new CustomTarget2Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new CustomTarget3Collector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new DeviceNameCollector())
                .addCollector(new DeviceIdCollector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new GenderCollector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new LocaleCollector())
                .addCollector(new MccMncCollector(context))
                .addCollector(new NetworkTypeCollector(context))
                .addCollector(new OsVersionCollector())
                .addCollector(new PackageCollector(context))
                .addCollector(new SdkVersionCollector())
                .addCollector(new SessionKeyCollector(preferenceStore))
                .addCollector(new UserAgentCollector(context, preferenceStore))
                .addCollector(new TimezoneCollector())
                .addCollector(new AppIdCollector(BuzzScreen.getInstance().getAppKey()))
                .addCollector(new UserIdCollector(BuzzScreen.getInstance().getUserProfile()))
                .addCollector(new ResolutionCollector(context))
                .addCollector(new AppVersionCodeCollector(context))
                .addCollector(new AppVersionNameCollector(context))
                .addCollector(new CarrierCollector(context))
                .addCollector(new DeviceTimeStampCollector())
                .addCollector(new IsBackgroundRestrictedCollector(context))
                .addCollector(new IsInBatteryOptimizationsCollector(context))
                .addCollector(new ManufacturerCollector())
                .addCollector(new HasOverlayPermissionCollector(new OverlayPermissionHelper(context)));
    }

    /**
     * Feed requests are tagged PlaceType.FEED and read the feed unit id through the preference
     * store, so the same store serves both the default collectors and the unit id.
     */
    public static ParamsInjector createForFeed(Context context, PreferenceStore preferenceStore) {
        return createDefault(context, preferenceStore)
                .addCollector(new PlaceTypeCollector(PlaceType.FEED))
                .addCollector(new FeedUnitIdCollector(preferenceStore));
    }

    /**
     * Arcade requests report PlaceType.UNKNOWN and take their unit id straight from the
     * arcadeUnitId argument, through the generic UnitIdCollector rather than a store-backed one.
     */
    public static ParamsInjector createForArcade(Context context, PreferenceStore preferenceStore, String arcadeUnitId) {
        return createDefault(context, preferenceStore)
                .addCollector(new PlaceTypeCollector(PlaceType.UNKNOWN))
                .addCollector(new UnitIdCollector(arcadeUnitId));
    }

    /**
     * Lockscreen requests report PlaceType.ROLLING and add three lockscreen collectors built
     * without arguments. Unlike the feed variant, none of them is handed the context or
     * preferenceStore passed in here.
     */
    public static ParamsInjector createForLockscreen(Context context, PreferenceStore preferenceStore) {
        return createDefault(context, preferenceStore)
                .addCollector(new PlaceTypeCollector(PlaceType.ROLLING))
                .addCollector(new LockscreenUnitIdCollector())
                .addCollector(new IfaCollector())
                .addCollector(new UnitDeviceTokenCollector());
    }
}
