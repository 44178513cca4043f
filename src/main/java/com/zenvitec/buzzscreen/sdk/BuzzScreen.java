package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.battery.BatteryGuideManager;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;
import com.zenvitec.buzzscreen.sdk.security.SecuritySettingsActivity;
import com.zenvitec.buzzscreen.sdk.security.SecuritySettingsVerifyActivity;
import com.zenvitec.buzzscreen.sdk.security.SecurityViewManager;
import com.zenvitec.locker.BuzzLocker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Facade of the lock-screen SDK. init sets it up once per process (every process that runs SDK
 * code: the app, the locker service, receivers and the content provider); getInstance then serves
 * the shared preference store, user profile and advertising id, and the activation, snooze and
 * security state that the rest of the SDK reads.
 */
public class BuzzScreen {
    private static final String TAG = "BuzzScreen";

    private static volatile BuzzScreen instance;

    private final Context context;
    private final String appKey;
    private final boolean syncPreferences;
    private final PreferenceStore preferenceStore;
    private final UserProfile userProfile;
    private final AdvertisingIdManager advertisingIdManager;
    private final SecurityConfiguration securityConfiguration;
    private final LockerServiceNotificationConfig lockerServiceNotificationConfig;
    private final Set<OnActivationListener> activationListeners = new LinkedHashSet<>();

    private OnPointListener pointListener;
    private String settingsPageDisplayRatio;
    private boolean preventDeactivating = false;
    private boolean initialized = false;

    public interface OnActivationListener {
        void onActivated();

        void onDeactivated();
    }

    public interface OnPointListener {
        void onSuccess(PointType type, int points);

        void onFail(PointType type);
    }

    public interface ApiCallListener {
        void onSuccess();

        void onFail(int errorCode);
    }

    public interface OnConsentRevokeListener {
        void onConsentRevoked();

        void onCancelledByUser();
    }

    public enum PointType {
        UNLOCK,
        LANDING
    }

    public enum SecurityType {
        NONE,
        PIN,
        PATTERN
    }

    /**
     * Settings sent to the server; toString gives the parameter name.
     */
    public enum Settings {
        PAGE_DISPLAY_RATIO("page_display_ratio");

        private final String key;

        Settings(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    private BuzzScreen(String appKey, Context context) {
        this.context = context;
        this.appKey = appKey;
        // Preferences are broadcast to the other process only when the manifest names a locker
        // process.
        this.syncPreferences = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.buzzscreen.sdk.locker_process_name") != null;
        this.preferenceStore = new PreferenceStore(context, syncPreferences);
        this.userProfile = new UserProfile(context, true, preferenceStore);
        this.advertisingIdManager = new AdvertisingIdManager(context, preferenceStore);
        this.securityConfiguration = new SecurityConfiguration.Builder().build();
        this.lockerServiceNotificationConfig = new LockerServiceNotificationConfig(context);
    }

    /**
     * Sets the SDK up; call it from Application.onCreate, so that it runs in every process.
     *
     * @param appKey              the app key (unit id) given to the app
     * @param lockerActivityClass the lock-screen activity
     * @param imageResIdOnEmpty   the image shown when there is no campaign
     */
    public static void init(String appKey, Context context, Class<?> lockerActivityClass, int imageResIdOnEmpty) {
        synchronized (BuzzScreen.class) {
            if (instance != null) {
                return;
            }
            instance = new BuzzScreen(appKey, context.getApplicationContext());
        }
        instance.setUp(lockerActivityClass, imageResIdOnEmpty);
    }

    public static BuzzScreen getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must call init first!");
        }
        return instance;
    }

    private void setUp(Class<?> lockerActivityClass, int imageResIdOnEmpty) {
        migratePreferences();

        RequestManager.init(context);
        BuzzScreenApi.init(context);
        Analytics.init(context);

        BuzzLocker.init(context, lockerActivityClass, imageResIdOnEmpty);
        BuzzLocker locker = BuzzLocker.getInstance();
        locker.setLockerServiceClass(LockerService.class);
        locker.setCustomCampaignClass(Campaign.class);
        locker.setDirectClickHelper(new DirectClickHelper(context.getPackageName()));
        locker.setConfig(new BuzzLocker.ConfigInterface() {
            @Override
            public boolean isEnabled() {
                return isActivated();
            }

            @Override
            public boolean isHidden() {
                return isSnoozed();
            }

            @Override
            public int finishInSec() {
                // 0: the lock screen is not closed by a timer.
                return 0;
            }

            @Override
            public BuzzLocker.AutoplayType getAutoplayType() {
                BuzzLocker.AutoplayType type = BuzzLocker.AutoplayType.valueOf(
                        preferenceStore.getInt(PrefKey.AUTOPLAY_TYPE, BuzzLocker.AutoplayType.ON_WIFI.getValue()));
                return type != null ? type : BuzzLocker.AutoplayType.ON_WIFI;
            }
        });
        locker.setServiceNotification(new BuzzLocker.ServiceNotificationInterface() {
            @Override
            public boolean isShowAlways() {
                return lockerServiceNotificationConfig.isShowAlways();
            }

            @Override
            public Notification build() {
                Intent intent = lockerServiceNotificationConfig.getIntent();
                if (intent == null) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }
                return BuzzLocker.getInstance().buildDefaultNotification(
                        lockerServiceNotificationConfig.getTitle(),
                        lockerServiceNotificationConfig.getText(),
                        lockerServiceNotificationConfig.getSmallIconResourceId(),
                        lockerServiceNotificationConfig.getLargeIconResourceId(),
                        intent);
            }
        });
        locker.setEventListener(new BuzzLocker.EventListener() {
            @Override
            public void onCampaignSettingsUpdated(JSONObject settings) throws JSONException {
                // The allocation settings may switch the feed and the v3 lock screen on or off.
                if (settings.has(PrefKey.USE_FEED)) {
                    preferenceStore.putBooleanAndSync(PrefKey.USE_FEED, settings.getBoolean(PrefKey.USE_FEED));
                }
                if (settings.has(PrefKey.USE_V3)) {
                    preferenceStore.putBooleanAndSync(PrefKey.USE_V3, settings.getBoolean(PrefKey.USE_V3));
                }
            }
        });
        locker.getLockScreenProvider().init(context, preferenceStore);

        BuzzScreenImageLoader.init(context);
        CampaignUtil.init(context);
    }

    /**
     * Stamps the preference file with the current version, and asks for a new device init when
     * the SDK or the app was updated since the device was registered.
     */
    private void migratePreferences() {
        if (preferenceStore.getInt(PrefKey.FILE_VERSION, 0) < PrefKey.LATEST_PREFS_VERSION) {
            preferenceStore.putInt(PrefKey.FILE_VERSION, PrefKey.LATEST_PREFS_VERSION);
        }

        String mask = BuildConfig.VERSION_CODE + ":" + AppUtils.getAppVersionCode(context);
        String storedMask = preferenceStore.getString(PrefKey.DEVICE_INIT_MASK_STRING, null);
        if (!mask.equals(storedMask)) {
            if (storedMask != null && userProfile.getUserDeviceId() != UserProfile.DEFAULT_DEVICE_ID) {
                preferenceStore.putBoolean(PrefKey.NEED_DEVICE_INIT_FOR_UPDATE, true);
            }
            preferenceStore.putString(PrefKey.DEVICE_INIT_MASK_STRING, mask);
        }
    }

    /**
     * Work that needs the network, done once in the process that runs the locker service.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        advertisingIdManager.loadInfo(null);
    }

    /**
     * Entry from the app's main screen: starts the locker service when the lock screen is on.
     */
    public void launch() {
        BuzzLocker.getInstance().launch();
        if (!PrivacyPolicyHelper.isConsentRequired()) {
            onObtainConsent();
        }
    }

    /**
     * The privacy consent was given or is not required: registers the device when needed and
     * pulls the content config.
     */
    public void onObtainConsent() {
        if (userProfile.getUserDeviceId() == UserProfile.DEFAULT_DEVICE_ID || needInitForUpdate()) {
            // The campaign pull needs the device id that init gives.
            callInit(new BuzzScreenApi.ResponseListener() {
                @Override
                public void onSuccess() {
                    BuzzLocker.getInstance().refreshStaleAds();
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            BuzzScreenApi.pullContentConfigIfNeeded(context);
            BuzzLocker.getInstance().refreshStaleAds();
        }
    }

    public void activate() {
        LogHelper.i(TAG, "activate");
        preferenceStore.putBooleanAndSync(PrefKey.ENABLED, true);
        preferenceStore.putIntAndSync(PrefKey.SNOOZE_TO, 0);
        BuzzLocker.getInstance().start();
        for (OnActivationListener listener : new LinkedHashSet<>(activationListeners)) {
            listener.onActivated();
        }
    }

    public void deactivate() {
        LogHelper.i(TAG, "deactivate");
        preferenceStore.putBooleanAndSync(PrefKey.ENABLED, false);
        preferenceStore.putIntAndSync(PrefKey.SNOOZE_TO, 0);
        BuzzLocker.getInstance().stop();
        for (OnActivationListener listener : new LinkedHashSet<>(activationListeners)) {
            listener.onDeactivated();
        }
    }

    public boolean isActivated() {
        return preferenceStore.getBoolean(PrefKey.ENABLED, false);
    }

    /**
     * Hides the lock screen for the given number of seconds; it stays activated.
     */
    public void snooze(int seconds) {
        LogHelper.i(TAG, "snooze " + seconds);
        preferenceStore.putIntAndSync(PrefKey.SNOOZE_TO, TimeUtils.getCurrentTimestamp() + seconds);
    }

    public int getSnoozeTo() {
        return preferenceStore.getInt(PrefKey.SNOOZE_TO, 0);
    }

    public boolean isSnoozed() {
        return TimeUtils.getCurrentTimestamp() < getSnoozeTo();
    }

    /**
     * Deactivates and forgets the user: every clearable preference and all campaign data.
     */
    public void logout() {
        deactivate();
        for (String key : PrefKey.getClearableKeys()) {
            preferenceStore.remove(key);
        }
        BuzzLocker.getInstance().clearAllCampaignData();
    }

    /**
     * Starts the locker service again when the lock screen is on and the service is not running.
     */
    public void startLockscreenServiceIfNeeded() {
        if (isActivated() && !preferenceStore.getBoolean(PrefKey.DEACTIVATE_UNTIL_REBOOT, false)) {
            BuzzLocker.getInstance().start();
        }
    }

    public void showLockScreen() {
        BuzzLocker.getInstance().showLocker(true);
    }

    public SecurityType getSecurityType() {
        if (!SecurityViewManager.isLockEnabled()) {
            return SecurityType.NONE;
        }
        switch (SecurityViewManager.getCurrentLockType()) {
            case PIN_NUMBER:
                return SecurityType.PIN;
            case PATTERN:
                return SecurityType.PATTERN;
            default:
                return SecurityType.NONE;
        }
    }

    public boolean isSecurityEnabled() {
        // On when the host app asks for it, or when the user has set a PIN or pattern.
        return securityConfiguration.isSecurityEnabled() || SecurityViewManager.isLockEnabled();
    }

    public SecurityConfiguration getSecurityConfiguration() {
        return securityConfiguration;
    }

    public void showSecuritySettingsActivity(Context context, String title) {
        // With a lock set, the current one is asked for first; the verify screen then opens the settings.
        Intent intent = new Intent(context, SecurityViewManager.isLockEnabled()
                ? SecuritySettingsVerifyActivity.class : SecuritySettingsActivity.class);
        intent.putExtra(SecuritySettingsActivity.KEY_TITLE, title);
        context.startActivity(intent);
    }

    public void registerOnActivationListener(OnActivationListener listener) {
        activationListeners.add(listener);
    }

    public void unregisterOnActivationListener(OnActivationListener listener) {
        activationListeners.remove(listener);
    }

    /**
     * The host app's listener for the points the lock screen gives (unlock, landing).
     */
    public void setOnPointListener(OnPointListener pointListener) {
        this.pointListener = pointListener;
    }

    public OnPointListener getPointListener() {
        return pointListener;
    }

    public String getSettingsPageDisplayRatio() {
        return settingsPageDisplayRatio;
    }

    public LockerServiceNotificationConfig getLockerServiceNotificationConfig() {
        return lockerServiceNotificationConfig;
    }

    public boolean isFeedEnabled() {
        return preferenceStore.getBoolean(PrefKey.USE_FEED, false);
    }

    public boolean isV3Enabled() {
        return preferenceStore.getBoolean(PrefKey.USE_V3, false)
                || BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore().isV3Enabled();
    }

    public boolean isPreventDeactivating() {
        return preventDeactivating;
    }

    public void callInit(BuzzScreenApi.ResponseListener listener) {
        BuzzScreenApi.requestInit(context, listener);
    }

    public boolean needInitForUpdate() {
        return preferenceStore.getBoolean(PrefKey.NEED_DEVICE_INIT_FOR_UPDATE, false);
    }

    /**
     * After each campaign allocation: sends the installed apps when their period has passed.
     */
    public void onAllocationCompleted() {
        BuzzScreenApi.getInstance().updateInstalledApps(context);
    }

    public void simpleEvent(String name) {
        BuzzScreenApi.callSimpleEvent(context, name);
    }

    public boolean shouldSyncPreferences() {
        return syncPreferences;
    }

    /**
     * True when the app is still under battery optimization and the server offers a guide page.
     */
    public boolean shouldIgnoreBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        ConfigPreferenceStore configPreferenceStore = BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore();
        return PlatformUtils.isInBatteryOptimizations(context) && configPreferenceStore.isBatteryOptimizationGuideAvailable();
    }

    /**
     * Shows the battery guide, then opens the battery optimization settings and brings
     * targetActivity back once the app is exempt.
     */
    public void openBatterySettingsWithOverlay(Activity activity, Class<?> targetActivity, BatteryGuideManager.TriggerType triggerType) {
        new BatteryGuideManager().openBatterySettingsWithOverlay(activity, targetActivity, triggerType);
    }

    public String getAppKey() {
        return appKey;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public AdvertisingIdManager getAdvertisingIdManager() {
        return advertisingIdManager;
    }
}
