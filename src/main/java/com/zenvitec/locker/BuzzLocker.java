package com.zenvitec.locker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.adnetwork.nativead.OutbrainNativeSdk;
import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.DebugUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.SdkUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.DirectClickHelper;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.LockScreenProvider;
import com.zenvitec.buzzscreen.sdk.security.OverlayPermission;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code BuzzLocker} class manages the state of SDK and also works as a main controller.
 * <code>init()</code> should be called before use.
 */
public class BuzzLocker {

    /**
     * Written only inside init while holding the class lock, and read without the lock by
     * getInstance, so it must stay volatile for other threads to see a fully built object.
     */
    private static volatile BuzzLocker instance;
    private static final String TAG = BuzzLocker.class.getName();
    /**
     * Holds the hour count since the epoch seen by the last isNewHour call; 0 means no call has
     * happened yet.
     */
    int lastHour = 0;
    private DirectClickHelper directClickHelper;
    private BetaTestInterface betaTestInterface;
    private final LockScreenProvider lockScreenProvider;
    private Context context;
    private TotalImpressionCap totalImpressionCap;
    private DailyImpressionCap dailyImpressionCap;
    private CampaignPool campaignPool;
    private Class<?> lockerActivityClass;
    private ServiceNotificationInterface serviceNotification;
    private Class<?> lockerServiceClass = BuzzLockerService.class;
    private Class<?> landingOverlayActivityClass = LandingOverlayActivity.class;
    private Class<?> videoOverlayActivityClass = VideoOverlayActivity.class;
    private Class<? extends BuzzCampaign> customCampaignClass = BuzzCampaign.class; // Default is BuzzCampaign.class
    /**
     * Stays 0 until the constructor or a later init call stores the cover image passed to init.
     */
    private int imageResourceOnEmpty = 0; // Must be through init
    private int imageResourceOnEmptyCover = 0; // Optional
    private int imageResourceOnAdchoice = 0; // Optional
    private int animationResourceForCardViewOpen = 0; // 0 means the default animation
    private int animationResourceForCardViewClose = 0; // 0 means the default animation
    private boolean showCallToAction = true; // Default is true
    private boolean denyHomeButton = true; // Default is true
    private ConfigInterface config;
    private LandingHelper landingHelper;
    private Handler handler;
    private Set<LifeCycleListener> lifeCycleListeners = new HashSet<>();
    private EventListener eventListener;

    /**
     * Preferences and the image loader are set up first because the caps, campaign pool and reward
     * manager built below may read them while they are constructed.
     */
    private BuzzLocker(Context context, Class<?> lockerActivityClass, int imageResId) {
        PreferenceHelper.init(context, "BUZZ_LOCKER", false);
        BuzzLockerImageLoader.initialize(context);

        CampaignSettings campaignSettings = new CampaignSettings();
        ImpressionInternalManager impressionInternalManager = new ImpressionInternalManager();
        RewardInternalManager rewardInternalManager = new RewardInternalManager(context, campaignSettings);
        // The campaign pool below gets the same settings and reward manager objects that the
        // provider holds, so both always see the same state.
        lockScreenProvider = new LockScreenProvider(campaignSettings, impressionInternalManager, rewardInternalManager);

        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        totalImpressionCap = new TotalImpressionCap(context);
        dailyImpressionCap = new DailyImpressionCap(context);

        campaignPool = new CampaignPool(context, totalImpressionCap, lockScreenProvider.getCampaignSettings(),
            lockScreenProvider.getRewardInternalManager());

        this.lockerActivityClass = lockerActivityClass;
        imageResourceOnEmpty = imageResId;
        landingHelper = new LandingHelper(context);

        // Campaign settings updates are passed on to whatever listener is set at the time of the
        // update, not at construction time, so setEventListener may be called after init.
        campaignPool.setEventListener(new CampaignPool.EventListener() {
            @Override
            public void onCampaignSettingsUpdated(JSONObject response) throws JSONException {
                if (eventListener != null) {
                    eventListener.onCampaignSettingsUpdated(response);
                }
            }
        });
    }

    /**
     * Initialize with the {@code LockerActivity} class and the cover image.
     * This should be called before use.
     *
     * @param lockerActivityClass  Activity class of the locker.
     * @param imageResId           Resource ID of the cover image.
     */
    public static void init(Context context, Class<?> lockerActivityClass, int imageResId) {
        LogHelper.i(TAG, "init");
        // Double-checked creation: only the first call builds the instance, and later calls only
        // swap the activity class and cover image. The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (BuzzLocker.class) {
                if (instance == null) {
                    instance = new BuzzLocker(context, lockerActivityClass, imageResId);
                } else {
                    instance.lockerActivityClass = lockerActivityClass;
                    instance.imageResourceOnEmpty = imageResId;
                }
            }
        } else {
            // An existing instance is updated under the same lock that guards creation, so these
            // two fields change together.
            synchronized (BuzzLocker.class) {
                instance.lockerActivityClass = lockerActivityClass;
                instance.imageResourceOnEmpty = imageResId;
            }
        }
    }

    /**
     * The singleton pattern.
     *
     * @return class instance
     */
    public static BuzzLocker getInstance() {
        // Throws rather than creating an instance lazily, because building one needs the context
        // and activity class that only init supplies.
        if (instance == null) {
            throw new NullPointerException("Must call init first!");
        }

        return instance;
    }

    /**
     * Configure default animation resource of {@code CardView} for open.
     * When you don't set this, default animation resource set is used.
     *
     * @param animationResId    Animation resource ID for open
     */
    public void setAnimationResourceForCardViewOpen(int animationResId) {
        animationResourceForCardViewOpen = animationResId;
    }

    /**
     * Configure default animation resource of {@code CardView} for close.
     * When you don't set this, default animation resource set is used.
     *
     * @param animationResId    Animation resource ID for close
     */
    public void setAnimationResourceForCardViewClose(int animationResId) {
        animationResourceForCardViewClose = animationResId;
    }

    /**
     * Get animation resource for open. If it doesn't exist, default resource is returned.
     *
     * @return animation resource for open
     */
    public int getAnimationResourceForCardViewOpen() {
        // An unset value of 0 falls back to the SDK's own slide animation.
        return animationResourceForCardViewOpen == 0 ? R.anim.slide_from_right : animationResourceForCardViewOpen;
    }

    /**
     * Get animation resource for close. If it doesn't exist, default resource is returned.
     *
     * @return animation resource for close
     */
    public int getAnimationResourceForCardViewClose() {
        return animationResourceForCardViewClose == 0 ? R.anim.slide_to_right : animationResourceForCardViewClose;
    }

    /**
     * Get image resource ID of empty cover.
     *
     * @return image resource ID of empty cover
     */
    public int getImageResourceOnEmptyCover() {
        return imageResourceOnEmptyCover;
    }

    /**
     * Set image resource on empty cover.
     *
     * @param imageResId image resource ID of empty cover
     */
    public void setImageResourceOnEmptyCover(int imageResId) {
        imageResourceOnEmptyCover = imageResId;
    }

    /**
     * Get image resource ID that you set for AdChoice.
     *
     * @return the image resource ID of AdChoice
     */
    public int getImageResourceOnAdchoice() {
        return imageResourceOnAdchoice;
    }

    /**
     * Set image resource on AdChoice for ad network campaign
     *
     * @param imageResId the image resource ID of AdChoice
     */
    public void setImageResourceOnAdchoice(int imageResId) {
        imageResourceOnAdchoice = imageResId;
        // Any Throwable is swallowed, so an app built without the Outbrain classes still works;
        // the resource ID is kept in the field either way.
        try {
            if (SdkUtils.hasOutbrainIntegrated()) {
                OutbrainNativeSdk.setAdchoiceImageResourceId(imageResId);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Set image resource on Outbrain sponsored icon
     *
     * @param imageResId the image resource ID of Outbrain sponsored icon
     */
    public void setImageResourceOnOutbrainSponsoredIcon(int imageResId) {
        // Like the AdChoice setter, this ignores any failure from the optional Outbrain SDK, but
        // it keeps no local copy of the ID.
        try {
            if (SdkUtils.hasOutbrainIntegrated()) {
                OutbrainNativeSdk.setSponsoredIconResourceId(imageResId);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Check call-to-action is shown or not
     *
     * @return true if call-to-action is shown
     */
    public boolean isShowCallToAction() {
        return showCallToAction;
    }

    /**
     * Configure whether or not to display call-to-action.
     * By default, call-to-action is visible.
     *
     * @param show true to display call-to-action
     */
    public void setShowCallToAction(boolean show) {
        showCallToAction = show;
    }

    /**
     * Check the home button is denied or not
     *
     * @return true if the home button is not shown
     */
    public boolean isDenyHomeButton() {
        return denyHomeButton;
    }

    /**
     * Configure whether hide the home button in the cover of the locker.
     * By default the home button is not shown.
     *
     * @param deny false to show the home button
     */
    public void setDenyHomeButton(boolean deny) {
        denyHomeButton = deny;
    }

    /**
     * Get the User-defined {@code lockerActivityClass}
     *
     * @return locker activity class
     */
    public Class<?> getLockerActivityClass() {
        return lockerActivityClass;
    }

    /**
     * Set the locker service class
     *
     * @param lockerServiceClass    Locker service class
     */
    public void setLockerServiceClass(Class<?> lockerServiceClass) {
        this.lockerServiceClass = lockerServiceClass;
    }

    /**
     * Set custom landing helper activity.
     *
     * @param landingHelperActivity Landing activity
     */
    public void setLockerLandingHelperActivityClass(Class<?> landingHelperActivity) {
        landingHelper.setLandingHelperActivityClass(landingHelperActivity);
    }

    /**
     * Get landing overlay activity class.
     *
     * @return landing overlay activity class
     */
    public Class<?> getLandingOverlayActivityClass() {
        return landingOverlayActivityClass;
    }

    /**
     * Set custom landing overlay activity.
     *
     * @param activityClass Overlay activity class
     */
    public void setLandingOverlayActivityClass(Class<?> activityClass) {
        landingOverlayActivityClass = activityClass;
    }

    /**
     * Get video overlay activity class.
     *
     * @return video overlay activity class
     */
    public Class<?> getVideoOverlayActivityClass() {
        return videoOverlayActivityClass;
    }

    /**
     * Set custom video overlay activity.
     *
     * @param activityClass Overlay activity class
     */
    public void setVideoOverlayActivityClass(Class<?> activityClass) {
        videoOverlayActivityClass = activityClass;
    }

    /**
     * Get class for custom campaign.
     * BuzzCampaign.class will be returned by default.
     *
     * @return custom campaign class
     */
    Class<? extends BuzzCampaign> getCustomCampaignClass() {
        return customCampaignClass;
    }

    /**
     * Set class for custom campaign.
     *
     * @param campaignClass Custom campaign class
     */
    public void setCustomCampaignClass(Class<? extends BuzzCampaign> campaignClass) {
        customCampaignClass = campaignClass;
    }

    /**
     * Builds an IMAGE campaign with no other fields through Gson, so it has the configured custom
     * campaign class. If building the JSON fails, it returns a plain BuzzCampaign with ID -1.
     */
    public BuzzCampaign getDefaultCampaign() {
        try {
            JSONObject rawCampaignJson = new JSONObject();
            JSONObject creativeJson = new JSONObject();
            creativeJson.put("type", "IMAGE");
            rawCampaignJson.put("creative", creativeJson);
            return new Gson().fromJson(rawCampaignJson.toString(), customCampaignClass);
        } catch (JSONException e) {
            LogHelper.w(TAG, e);
            return new BuzzCampaign(-1L);
        }
    }

    /**
     * Get campaign cache. Read or update campaign pool via this.
     *
     * @return The instance of {@code CampaignPool}
     */
    public CampaignPool getCampaignPool() {
        return campaignPool;
    }

    public TotalImpressionCap getTotalImpressionCap() {
        return totalImpressionCap;
    }

    public DailyImpressionCap getDailyImpressionCap() {
        return dailyImpressionCap;
    }

    public LockScreenProvider getLockScreenProvider() {
        return lockScreenProvider;
    }

    /**
     * Start the service to do something in background that are needed to run {@code LockerActivity}.
     */
    public void start() {
        LogHelper.i(TAG, "start");
        // The running check stops listeners from getting onStart again on repeated calls. From
        // Android O on, a background start must be a foreground service start.
        if (!isRunning()) {
            Intent serviceIntent = new Intent(context, lockerServiceClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
            // Notify
            for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
                listener.onStart();
            }
        }
    }

    /**
     * Called only from showLocker on API 29 and later, so the startForegroundService call needs no
     * version check here. The action tells the service to post the full-screen notification.
     */
    private void startFullScreenNotificationService() {
        if (isRunning()) {
            Intent serviceIntent = new Intent(context, lockerServiceClass);
            serviceIntent.setAction("com.zenvitec.buzzscreen.sdk.LOCKER_FULLSCREEN_INTENT_NOTIFICATION");
            context.startForegroundService(serviceIntent);
        }
    }

    /**
     * Stop the service.
     */
    public void stop() {
        LogHelper.i(TAG, "stop");
        if (isRunning()) {
            context.stopService(new Intent(context, lockerServiceClass));
            // Notify
            for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
                listener.onStop();
            }
        }
    }

    /**
     * @return whether the service is running or not.
     */
    public boolean isRunning() {
        return PlatformUtils.isServiceRunning(context, lockerServiceClass.getName());
    }

    /**
     * Show the {@code LockerActivity} from other place in app such as dashboard.
     * Note that it is just a sign for showing locker.
     *
     * @param isAppForeground Whether the app is in the foreground
     */
    public void showLocker(boolean isAppForeground) {
        LogHelper.i(TAG, "showLocker, isAppForeground: " + isAppForeground);

        // Notify
        for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
            boolean enable = listener.onTryShow();
            if (!enable) {
                return;
            }
        }

        // getConfig() must have been set through setConfig before this runs, or this line throws a
        // NullPointerException.
        if (getConfig().isHidden()) {
            LogHelper.i(TAG, "can not show locker, because config isHidden is true");
            return;
        }
        if (lockerActivityClass != null) {
            // On API 29 and later, without overlay permission and with the app in the background,
            // the activity is not started directly. A full-screen notification is used only while
            // the screen is off, and when the screen is on nothing is shown.
            if (!OverlayPermission.hasRuntimePermissionToDrawOverlay(context)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !isAppForeground) {
                if (!DeviceUtils.isScreenOn(context)) {
                    startFullScreenNotificationService();
                }
            } else {
                Intent in = new Intent(context, lockerActivityClass);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the locker activity to refresh its content; the full-screen notification
                // intent adds the same extra.
                in.putExtra("need_update", true);
                context.startActivity(in);
            }
        }
        landingHelper.unregisterUnlockReceiver();
    }

    /**
     * Get parsed click url with replaced macro
     *
     * @param clickUrl Url with macro
     * @param campaign The campaign to give reward.
     * @return Replaced click url
     */
    public String getParsedClickUrl(String clickUrl, BuzzCampaign campaign) {
        // With no helper set, the URL is returned unchanged.
        return directClickHelper == null ? clickUrl : directClickHelper.getClickUrl(clickUrl, campaign);
    }

    /**
     * Get parsed indirect click url with replaced macro
     *
     * @param indirectClickUrl Indirect click url with macro
     * @param campaign The campaign to give reward.
     * @return Replaced click url
     */
    public String getParsedClickUrlWithoutReward(String indirectClickUrl, BuzzCampaign campaign) {
        // With no helper set, the URL is returned with exception info attached instead of a click
        // URL.
        if (directClickHelper == null) {
            return DebugUtils.appendExceptionInfoAsUrlParameter(indirectClickUrl, new RuntimeException("Destroyed"), "bl338");
        }

        return directClickHelper.getClickUrlWithoutReward(indirectClickUrl, campaign);
    }


    /**
     * Create and set direct click helper listener.
     * Url can be changed by this custom listener and you can do your own process after click.
     *
     * @param customDirectClickHelper Direct click helper listener
     * @see DirectClickHelper
     */
    public void setDirectClickHelper(DirectClickHelper customDirectClickHelper) {
        directClickHelper = customDirectClickHelper;
    }

    /**
     * Get beta test interface
     *
     * @return the interface
     */
    BetaTestInterface getBetaTestInterface() {
        return betaTestInterface;
    }

    /**
     * Set beta test interface
     *
     * @param betaTestInterface the BetaTestInterface
     */
    public void setBetaTestInterface(BetaTestInterface betaTestInterface) {
        this.betaTestInterface = betaTestInterface;
    }

    /**
     * Link to url.
     *
     * @param url The url to click.
     */
    public void landing(final String url) {
        landing(url, null);
    }

    /**
     * Landing CTA page via {@link LandingHelper} with the specified package name.
     *
     * @param url         Url to landing
     * @param packageName The package name of app to landing
     */
    public void landing(final String url, final String packageName) {
        LogHelper.d(TAG, "[landing] url: " + url + ", packageName: " + packageName);
        landing(new LandingHelper.LandingInterface() {
            @Override
            public void landing() {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (StringUtils.isNotEmpty(packageName)) {
                        intent.setPackage(packageName);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If a target package was given and could not be used, the intent is retried
                    // once without the package. When no package was given, the failure is only
                    // logged.
                    if (StringUtils.isNotEmpty(packageName)) {
                        LogHelper.w(TAG, "[landing] failed to start with packageName: " + packageName + ", url: " + url);

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This retry is not caught, so a second failure propagates out of the
                        // landing callback.
                        context.startActivity(intent);
                    }

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Landing CTA page via {@link LandingHelper}.
     *
     * @param helperInterface Callback
     */
    public void landing(LandingHelper.LandingInterface helperInterface) {
        landingHelper.landing(helperInterface);
    }

    /**
     * @return cover image resource ID.
     */
    public int getImageResourceOnEmpty() {
        return imageResourceOnEmpty;
    }

    /**
     * Start the service if the configuration is enabled.
     */
    public void launch() {
        autoRestart();
    }

    /**
     * Restart the service.
     */
    void autoRestart() {
        // Starts only when the config says the locker is enabled; getConfig() must not be null.
        if (getConfig().isEnabled()) {
            LogHelper.i(TAG, "auto restart");
            start();
        }
    }

    /**
     * @return The configuration instance.
     */
    public ConfigInterface getConfig() {
        return config;
    }

    /**
     * Set configuration interface.
     *
     * @param configInterface Configuration interface
     */
    public void setConfig(ConfigInterface configInterface) {
        config = configInterface;
    }

    ServiceNotificationInterface getServiceNotification() {
        return serviceNotification;
    }

    public void setServiceNotification(ServiceNotificationInterface serviceNotification) {
        this.serviceNotification = serviceNotification;
    }

    /**
     * Remove a specific campaign in pool.
     *
     * @param campaignId Campaign ID to remove
     */
    public void removeCampaignInPool(long campaignId) {
        getCampaignPool().removeCampaign(campaignId, false);
    }

    /**
     * Clear the campaign pool cache.
     */
    public void clearCampaignPoolCache() {
        getCampaignPool().resetPullState();
    }

    /**
     * Clear all campaign data in the pool.
     */
    public void clearAllCampaignData() {
        getCampaignPool().clearCampaigns();
    }

    /**
     * Load image using {@link BuzzLockerImageLoader}
     *
     * @param uri              The uri of image to load
     * @param imageLoadingListener The listener to handle action
     */
    @Deprecated
    public void loadImage(String uri, ImageLoadingListener imageLoadingListener) {
        BuzzLockerImageLoader.getInstance().loadImage(uri, imageLoadingListener);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    // Only use internal
    boolean isNewHour() {
        int currentHour = (int) (System.currentTimeMillis() / (60 * 60 * 1000));
        boolean result = false;
        if (lastHour != 0 && currentHour > lastHour) {
            result = true;
        }
        lastHour = currentHour;
        return result;
    }

    // Only use internal
    void notifyScreenOff() {
        for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
            listener.onScreenOff();
        }
    }

    // Only use internal
    void notifyScreenOn() {
        for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
            listener.onScreenOn();
        }
    }

    // Only use internal
    public void onShowLocker() {
        for (LifeCycleListener listener : new HashSet<>(lifeCycleListeners)) {
            listener.onShow();
        }
    }

    // Only use internal
    public void refreshStaleAds() {
        getCampaignPool().refreshStaleAds();
    }

    /**
     * Add a lifecycle listener
     */
    public void addLifeCycleListener(LifeCycleListener lifeCycleListener) {
        // Copy-on-write: a new set replaces the field, so a loop that already copied the set keeps
        // its own copy. The lock object is LifeCycleListener.class, not the set.
        synchronized (LifeCycleListener.class) {
            Set<LifeCycleListener> tmpLifeCycleListeners = new HashSet<>(lifeCycleListeners);
            tmpLifeCycleListeners.add(lifeCycleListener);
            lifeCycleListeners = tmpLifeCycleListeners;
        }
    }

    /**
     * Remove a lifecycle listener
     */
    public void removeLifeCycleListener(LifeCycleListener lifeCycleListener) {
        synchronized (LifeCycleListener.class) {
            Set<LifeCycleListener> tmpLifeCycleListeners = new HashSet<>(lifeCycleListeners);
            // Replaces the set only when the listener was actually present.
            if (tmpLifeCycleListeners.contains(lifeCycleListener)) {
                tmpLifeCycleListeners.remove(lifeCycleListener);
                lifeCycleListeners = tmpLifeCycleListeners;
            }
        }
    }

    /**
     * Shows the error as a toast if the app is a test app.
     *
     * @param tag       The tag included in the toast
     * @param errorCode The error code included in the toast
     * @param o         The throwable to show
     */
    public void handleErrorLog(final String tag, final String errorCode, final Throwable o) {
        if (AppUtils.isTestApp(context)) {
            // Posted to the main looper because a Toast must be shown from a thread with a Looper,
            // and this method may be called from any thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(tag + ": [" + errorCode + "]:" + String.valueOf(o));
                }
            });
        }
    }

    /**
     * Shows {@link Toast}.
     *
     * @param resId The string value id to show in {@code Toast}
     */
    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    /**
     * Shows {@link Toast}.
     *
     * @param message The string to show in {@code Toast}
     */
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wipes every preference in the shared file but reads two reward values first and writes them
     * back afterward. Reading them after clear() would restore defaults.
     */
    public void clearAllExceptBaseRewardInfo() {
        int lastRewardInitTime = getLockScreenProvider().getRewardInternalManager().getLastRewardInitTime();
        int autoRewardReceivedCounter = getLockScreenProvider().getRewardInternalManager().getAutoRewardReceivedCounter();

        PreferenceHelper.clear().apply();

        getLockScreenProvider().getRewardInternalManager().restoreBaseRewardInfo(
            lastRewardInitTime, autoRewardReceivedCounter);
    }

    public Notification buildDefaultNotification(String title, String text, int smallIconId, int iconId, Intent targetIntent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the channel each time a notification is built; the ID must match the builder
            // below. IMPORTANCE_MIN keeps the ongoing service notification unobtrusive.
            NotificationChannel channel = new NotificationChannel("BuzzScreenLockerService",
                "Locker Service", NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("Locker Service");
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "BuzzScreenLockerService");
        } else {
            builder = new NotificationCompat.Builder(context);
            // Lowest priority for notifications below Android O
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        // setWhen(0) keeps the notification from showing a changing timestamp.
        builder.setWhen(0);

        // Request code 0 and only FLAG_IMMUTABLE: a later call with an equal intent reuses the
        // PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }

        // With no small icon set, the notification has no icon, and Android may reject it when it
        // is posted.
        if (smallIconId != 0) {
            builder.setSmallIcon(smallIconId);
        }
        if (iconId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            builder.setLargeIcon(bitmap);
        }
        return builder.build();
    }

    /**
     * Uses NotificationChannel with no version check, so callers must be on API 26 or later; it is
     * reached from the API 29 path. IMPORTANCE_HIGH is needed for the full-screen intent to open
     * the activity.
     */
    public Notification buildFullScreenNotification(int smallIconId) {
        NotificationChannel fullScreenChannel = new NotificationChannel("BuzzScreenLockerService-FullScreenIntent",
            "Locker Service for fullscreen intent in Q", NotificationManager.IMPORTANCE_HIGH);
        fullScreenChannel.setDescription("Locker Service for fullscreen intent in Q");
        fullScreenChannel.setShowBadge(false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(fullScreenChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
            "BuzzScreenLockerService-FullScreenIntent");

        Intent fullScreenIntent = new Intent(context, lockerActivityClass);
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra("need_update", true);
        // FLAG_UPDATE_CURRENT lets the existing PendingIntent pick up the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setFullScreenIntent(pendingIntent, false)
            .setContentTitle("Tap to see the lockscreen")
            .setSmallIcon(smallIconId)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        return builder.build();
    }

    /**
     * Cancel fullscreen notification
     */
    public void cancelFullScreenNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID must match the one the service uses when it posts the full-screen notification.
        notificationManager.cancel(5101);

    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public void changeServerUrl(Context context, String url) {
        BuzzScreenApi.changeBaseUrl(context, url);
    }

    public String getBaseUrl() {
        return BuzzScreenApi.getBaseUrl();
    }

    /**
     * Does nothing.
     *
     * @param amount Total amount
     * @deprecated Does nothing.
     */
    @Deprecated
    public void rewardReceived(long amount) {
        // Do nothing.
    }

    /**
     * @deprecated Does nothing.
     */
    @Deprecated
    public void sendImpFromAction(BuzzCampaign campaign) {
        // Do nothing.
    }

    public enum AutoplayType {
        DISABLED(1),
        ENABLED(2),
        ON_WIFI(3);

        private final int value;

        AutoplayType(int value) {
            this.value = value;
        }

        /**
         * Returns null for a code outside 1 to 3, so callers must check the result.
         */
        public static AutoplayType valueOf(int code) {
            for (AutoplayType type : AutoplayType.values()) {
                if (type.value == code) {
                    return type;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Interface for buzz screen locker service notification.
     */
    public interface ServiceNotificationInterface {
        // Whether the service notification is displayed always.
        boolean isShowAlways();

        // Build notification as you like.
        Notification build();
    }


    /**
     * Interface for buzz locker configuration.
     */
    public interface ConfigInterface {
        // Locker condition
        boolean isEnabled();

        boolean isHidden();

        int finishInSec();

        // Determine if video ads will play automatically
        AutoplayType getAutoplayType();
    }

    public interface EventListener {
        void onCampaignSettingsUpdated(JSONObject response) throws JSONException;
    }

    /**
     * <code>BuzzLockerActivity</code>'s state listener
     * Implement this and put on <code>addLifeCycleListener</code> to listen when a <code>BuzzLockerActivity</code>'s state is changed.
     * (start, stop, wake up, sleep)
     */
    public static class LifeCycleListener {
        public void onStart() {
            //nothing to do
        }

        public boolean onTryShow() {
            return true;
        }

        public void onShow() {
            //nothing to do
        }

        public void onStop() {
            //nothing to do
        }

        public void onScreenOn() {
            //nothing to do
        }

        public void onScreenOff() {
            //nothing to do
        }
    }
}
