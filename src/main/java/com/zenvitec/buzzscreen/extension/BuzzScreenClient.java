/*
 * Connects this app, as a client, to a host package. init stores the context and host, sets up
 * storage, events and messaging toward that host, and then registers handlers for host requests
 * (auto-launch and activation), host events (deactivate and profile sync) and the host package
 * being removed, having its data cleared or being disabled. The static members that use appContext
 * or hostPackage depend on init having run first. checkAvailability confirms that the host is
 * installed, marked compatible in its meta-data and able to supply a user id, and when the main
 * app is preloaded it may first ask the host to enable its bridge. Activation changes are saved to
 * DataStorage and posted to the host as events.
 */
package com.zenvitec.buzzscreen.extension;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenvitec.buzzscreen.bridge.DataStorage;
import com.zenvitec.buzzscreen.bridge.EventHandler;
import com.zenvitec.buzzscreen.bridge.MsgRequestHandler;
import com.zenvitec.buzzscreen.bridge.MsgSender;
import com.zenvitec.buzzscreen.bridge.Request;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;

public class BuzzScreenClient {
    /**
     * The host app's package name, set by init. Every bridge call and package check targets it.
     */
    private static String hostPackage;

    /**
     * The Application passed to init. Every DataStorage, EventHandler and MsgSender built here
     * uses it, so before init they receive null.
     */
    private static Context appContext;
    /**
     * This is per instance, unlike the other fields. pause() sets it, and each availability check
     * clears it when it starts, so only callbacks that arrive after pause() and before the next
     * check are dropped.
     */
    private boolean paused = false;
    /**
     * Both listeners are optional, and every call site checks for null before invoking them.
     */
    private static HostEventListener hostEventListener;
    private static OnDeactivatedByHostListener onDeactivatedByHostListener;
    /**
     * Set by setMainAppPreloaded. When true, checkAvailability first makes sure the host's bridge
     * components are enabled.
     */
    private static boolean mainAppPreloaded;

    public static void init(Application application, String hostPackage) {
        Log.d("BuzzScreenClient", "init");
        appContext = application;
        BuzzScreenClient.hostPackage = hostPackage;
        
        // The three helpers get the same context and host before anything below reads DataStorage
        // or registers a responder or listener.
        DataStorage.init(appContext, hostPackage);
        EventHandler.init(appContext, hostPackage);
        MsgSender.init(appContext, hostPackage);

        // Registered only while the launch marker is unset, so an init after a recorded launch
        // skips it.
        if (!isAppLaunched()) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Values are stored as strings, so the marker is the text "true", which
                    // isAppLaunched parses back with Boolean.valueOf.
                    new DataStorage(appContext).put("ds_local_only_APP_LAUNCHED", String.valueOf(true));
                    // Removes itself after the first created activity, so later activities do not
                    // write the marker again.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }

                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }

        // Request 1001 always answers null. If the app has not been launched, it also schedules a
        // launch of this app's own launcher activity one second later.
        MsgRequestHandler.addResponder(1001, new MsgRequestHandler.Responder() {
            @Override
            public Bundle respond(Bundle requestData) {
                if (isAppLaunched()) {
                    return null;
                } else {
                    // The no-argument Handler posts to the looper of the thread running respond,
                    // and it throws if that thread has no looper.
                    final Handler launchHandler = new Handler();
                    launchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, because an activity created in the
                            // meantime may already have set the marker.
                            if (!isAppLaunched()) {
                                Log.d("BuzzScreenClient", "Launch App Automatically");
                                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                                if (launchIntent != null) {
                                    // If the package has no launch intent, nothing starts and the
                                    // marker stays unset, so a later 1001 request schedules
                                    // another attempt.
                                    appContext.startActivity(launchIntent);
                                    // The marker is set right away, without waiting for the
                                    // activity to be created, so a 1001 request arriving in
                                    // between returns without scheduling a second launch.
                                    new DataStorage(appContext).put("ds_local_only_APP_LAUNCHED", String.valueOf(true));
                                }
                            }
                        }
                    }, 1000);
                    return null;
                }
            }
        });

        // Whatever triggers activation or deactivation, including calls in this class, the new
        // state is saved under the sync key and announced to the host.
        BuzzScreen.getInstance().registerOnActivationListener(new BuzzScreen.OnActivationListener() {
            @Override
            public void onActivated() {
                Log.d("BuzzScreenClient", "onActivated");
                new DataStorage(appContext).put("ds_local_sync_CLIENT_ACTIVATED", String.valueOf(true));
                new EventHandler(appContext, BuzzScreenClient.hostPackage).post("EVENT_CLIENT_ACTIVATED");
            }

            @Override
            public void onDeactivated() {
                Log.d("BuzzScreenClient", "onDeactivated");
                new DataStorage(appContext).put("ds_local_sync_CLIENT_ACTIVATED", String.valueOf(false));
                new EventHandler(appContext, BuzzScreenClient.hostPackage).post("EVENT_CLIENT_DEACTIVATED");
            }
        });

        // Request 2001 first applies any profile the host sent and then activates if needed. The
        // response carries exactly one of two flags, telling the host which case happened.
        MsgRequestHandler.addResponder(2001, new MsgRequestHandler.Responder() {
            @Override
            public Bundle respond(Bundle requestData) {
                Log.d("BuzzScreenClient", "respond to request:MESSENGER_REQUEST_CODE_ACTIVATE_LOCKSCREEN");
                // getBundle gives null when the key is absent, and applyUserProfile ignores null.
                applyUserProfile(requestData.getBundle("KEY_USER_PROFILE"));
                Bundle responseData = new Bundle();
                if (BuzzScreen.getInstance().isActivated()) {
                    responseData.putBoolean("RESPONSE_CLIENT_ALREADY_ACTIVATED", true);
                } else {
                    BuzzScreen.getInstance().activate();
                    responseData.putBoolean("RESPONSE_CLIENT_ACTIVATED", true);
                }
                return responseData;
            }
        });

        // Host-requested deactivation. If KEY_CLEAR_DATA is set, the client also logs out and the
        // HostEventListener is told; a missing key reads as false, so data is kept.
        EventHandler.addOnEventListener("EVENT_DEACTIVATE_CLIENT", new EventHandler.OnEventListener() {
            @Override
            public void onEvent(Bundle eventData) {
                Log.d("BuzzScreenClient", "onEvent - EVENT_DEACTIVATE_CLIENT");
                deactivateIfActivated();
                if (eventData.getBoolean("KEY_CLEAR_DATA")) {
                    Log.d("BuzzScreenClient", "KEY_CLEAR_DATA true - clear BuzzScreen data");
                    BuzzScreen.getInstance().logout();
                    notifyHostLogout();
                }
            }
        });

        // All three host package events are handled the same way: deactivate if active, then
        // report a logout even if nothing was active.
        PackageReceiverRegistry.registerPackageReceiver(appContext, hostPackage, new PackageReceiverRegistry.PackageEventListener() {
            @Override
            public void onPackageRemoved() {
                Log.d("BuzzScreenClient", "onUnInstallFinished");
                deactivateIfActivated();
                notifyHostLogout();
            }

            @Override
            public void onDataCleared() {
                Log.d("BuzzScreenClient", "onDataCleared");
                deactivateIfActivated();
                notifyHostLogout();
            }

            @Override
            public void onPackageDisabled() {
                Log.d("BuzzScreenClient", "onPackageDisabled");
                deactivateIfActivated();
                notifyHostLogout();
            }
        });

        // The host pushes its profile, which is applied the same way as the profile in a 2001
        // request.
        EventHandler.addOnEventListener("EVENT_SYNC_USER_PROFILE", new EventHandler.OnEventListener() {
            @Override
            public void onEvent(Bundle eventData) {
                Log.d("BuzzScreenClient", "onEvent - EVENT_SYNC_USER_PROFILE");
                applyUserProfile(eventData.getBundle("KEY_USER_PROFILE"));
            }
        });
    }

    /**
     * Deactivates and notifies onDeactivatedByHostListener only when the client was active, so the
     * listener never fires for a client that was already inactive.
     */
    private static void deactivateIfActivated() {
        if (BuzzScreen.getInstance().isActivated()) {
            BuzzScreen.getInstance().deactivate();
            if (onDeactivatedByHostListener != null) {
                onDeactivatedByHostListener.onDeactivated();
            }
        }
    }
    
    private static void notifyHostLogout() {
        if (hostEventListener != null) {
            hostEventListener.onLogout();
        }
    }

    private static boolean isAppLaunched() {
        // Boolean.valueOf gives true only for "true", ignoring case. A missing value, which is
        // null, gives false.
        return Boolean.valueOf(new DataStorage(appContext).get("ds_local_only_APP_LAUNCHED"));
    }

    public static void setMainAppPreloaded(boolean preloaded) {
        mainAppPreloaded = preloaded;
    }

    public static boolean isHostInstalled() {
        return BridgeChecker.isPackageInstalled(appContext, hostPackage);
    }

    public static boolean isHostVersionCompatible() {
        // Compatible means only that the host declares this meta-data key with the boolean value
        // true.
        return BridgeChecker.hasMetaDataBoolean(appContext, hostPackage, "com.zenvitec.buzzscreen.sdk.host_client");
    }

    public static void setHostEventListener(HostEventListener listener) {
        hostEventListener = listener;
    }

    public static void setOnDeactivatedByHostListener(OnDeactivatedByHostListener listener) {
        onDeactivatedByHostListener = listener;
    }

    public static void requestUserProfileSync() {
        // The one-argument form passes false for encrypted.
        requestUserProfileSync(false);
    }

    /**
     * encrypted is passed through to EventHandler.post unchanged.
     */
    public static void requestUserProfileSync(boolean encrypted) {
        Bundle data = new Bundle();
        // Uses the same keys that applyUserProfile reads, so a profile built here can be applied
        // by that method.
        data.putBundle("KEY_USER_PROFILE", buildUserProfileBundle());
        new EventHandler(appContext, hostPackage).post("EVENT_SYNC_USER_PROFILE", data, encrypted);
    }

    /**
     * The birth year is stored with putInt, matching the Integer cast in applyUserProfile. Custom
     * targets are read by index 1 to 3.
     */
    private static Bundle buildUserProfileBundle() {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        Bundle userProfileBundle = new Bundle();
        userProfileBundle.putString("KEY_USER_ID", userProfile.getUserId());
        userProfileBundle.putString("KEY_USER_GENDER", userProfile.getGender());
        userProfileBundle.putString("KEY_USER_REGION", userProfile.getRegion());
        userProfileBundle.putInt("KEY_USER_BIRTH_YEAR", userProfile.getBirthYear());
        userProfileBundle.putString("KEY_USER_CUSTOM_TARGET_1", userProfile.getCustomTarget(1));
        userProfileBundle.putString("KEY_USER_CUSTOM_TARGET_2", userProfile.getCustomTarget(2));
        userProfileBundle.putString("KEY_USER_CUSTOM_TARGET_3", userProfile.getCustomTarget(3));
        return userProfileBundle;
    }

    private static void applyUserProfile(Bundle userData) {
        // A null bundle means the host sent no profile, and nothing changes.
        if (userData == null) return;

        for (String key : userData.keySet()) {
            Object data = userData.get(key);
            Log.d("BuzzScreenClient", "applyUserProfile (" + key + ", " + data + ")");
            // Keys with null values are skipped, so sending null never clears a field.
            if (data == null) continue;

            UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
            // Each known key expects a String, except the birth year, which must be an Integer.
            // Keys not listed fall through and are ignored.
            switch (key) {
                case "KEY_USER_ID":
                    userProfile.setUserId((String) data);
                    break;
                case "KEY_USER_GENDER":
                    userProfile.setGender((String) data);
                    break;
                case "KEY_USER_REGION":
                    userProfile.setRegion((String) data);
                    break;
                case "KEY_USER_BIRTH_YEAR":
                    userProfile.setBirthYear((Integer) data);
                    break;
                case "KEY_USER_CUSTOM_TARGET_1":
                    userProfile.setCustomTarget1((String) data);
                    break;
                case "KEY_USER_CUSTOM_TARGET_2":
                    userProfile.setCustomTarget2((String) data);
                    break;
                case "KEY_USER_CUSTOM_TARGET_3":
                    userProfile.setCustomTarget3((String) data);
                    break;
            }
        }
    }

    public interface HostEventListener {
        void onLogout();
    }

    public interface OnDeactivatedByHostListener {
        void onDeactivated();
    }

    /**
     * Receives the outcome of checkAvailability: onAvailable when a non-empty user id is set after
     * the host replies, otherwise onError with the reason.
     */
    public interface OnCheckAvailabilityListener {
        void onAvailable();
        void onError(CheckAvailabilityError error);
    }

    public enum CheckAvailabilityError {
        /**
         * NOT_ENOUGH_USER_INFO means the host replied but no user id is set. UNKNOWN_ERROR covers
         * any failed request to the host.
         */
        HOST_APP_NOT_INSTALLED, HOST_NOT_SUPPORTED_VERSION, NOT_ENOUGH_USER_INFO, UNKNOWN_ERROR
    }

    public void checkAvailability(OnCheckAvailabilityListener onCheckAvailabilityListener) {
        // Defaults useEncryption to false.
        checkAvailability(onCheckAvailabilityListener, false);
    }

    public void checkAvailability(final OnCheckAvailabilityListener onCheckAvailabilityListener, final boolean useEncryption) {
        // When the main app is preloaded, the bridge components are checked and enabled if needed.
        // Otherwise the host checks start at once.
        if (mainAppPreloaded) {
            enableBridgeAndCheck(onCheckAvailabilityListener, useEncryption);
        } else {
            checkHostAvailability(onCheckAvailabilityListener, useEncryption);
        }
    }

    private void enableBridgeAndCheck(final OnCheckAvailabilityListener onCheckAvailabilityListener, final boolean useEncryption) {
        try {
            // An unknown host package or component makes this throw IllegalArgumentException. The
            // catch below then runs the host checks directly.
            if (BridgeChecker.isBridgeEnabled(appContext.getPackageManager(), hostPackage)) {
                checkHostAvailability(onCheckAvailabilityListener, useEncryption);
            } else {
                // Ask the host app to enable its bridge components, then check again after a short wait
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.zenvitec.buzzscreen.bridge.ENABLE_BRIDGE");
                serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                serviceIntent.setComponent(new ComponentName(hostPackage,
                        "com.zenvitec.buzzscreen.extension.BridgeEnableService"));

                // From Android 8.0 (API 26) the service is started with startForegroundService,
                // because startService is limited for background apps there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(serviceIntent);
                } else {
                    appContext.startService(serviceIntent);
                }

                // Cleared before the wait, so an earlier pause() does not cancel this check. A
                // pause() during the 1500 ms wait makes the delayed check return without calling
                // the listener.
                paused = false;
                final Handler waitHandler = new Handler();

                waitHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            Log.d("BuzzScreenClient", "delayed check - paused");
                            return;
                        }
                        // Runs after 1500 ms whether or not the bridge is enabled by then, because
                        // the bridge state is not read again.
                        checkHostAvailability(onCheckAvailabilityListener, useEncryption);
                    }
                }, 1500);
            }
        } catch (IllegalArgumentException e) {
            checkHostAvailability(onCheckAvailabilityListener, useEncryption);
        }
    }

    private void checkHostAvailability(final OnCheckAvailabilityListener onCheckAvailabilityListener, final boolean useEncryption) {
        Log.d("BuzzScreenClient", "checkAvailability");
        // The first two failures also deactivate an active client before reporting, and they do so
        // without calling onDeactivatedByHostListener.
        if (!isHostInstalled()) {
            if (BuzzScreen.getInstance().isActivated()) {
                BuzzScreen.getInstance().deactivate();
            }
            Log.d("BuzzScreenClient", "onError - HOST_APP_NOT_INSTALLED");
            onCheckAvailabilityListener.onError(CheckAvailabilityError.HOST_APP_NOT_INSTALLED);
        } else if (!isHostVersionCompatible()) {
            if (BuzzScreen.getInstance().isActivated()) {
                BuzzScreen.getInstance().deactivate();
            }
            Log.d("BuzzScreenClient", "onError - HOST_NOT_SUPPORTED_VERSION");
            onCheckAvailabilityListener.onError(CheckAvailabilityError.HOST_NOT_SUPPORTED_VERSION);
        } else {
            // Cleared here as well, because the direct paths into this method skip the clearing in
            // enableBridgeAndCheck.
            paused = false;
            // Request 2000 carries an empty bundle. The reply is read for a profile under
            // KEY_USER_PROFILE.
            new MsgSender(appContext, hostPackage).send(new Request(2000, new Bundle(), new Request.OnResponseListener() {
                @Override
                public void onResponse(Bundle responseData) {
                    Log.d("BuzzScreenClient", "onResponse");
                    if (paused) {
                        Log.d("BuzzScreenClient", "onResponse - paused");
                        return;
                    }
                    // The profile is applied first, so a user id sent by the host counts in the
                    // check below. If the host sends none, a user id already set locally still
                    // makes the client available.
                    applyUserProfile(responseData.getBundle("KEY_USER_PROFILE"));
                    // TextUtils.isEmpty treats both null and "" as no user id.
                    if (!TextUtils.isEmpty(BuzzScreen.getInstance().getUserProfile().getUserId())) {
                        Log.d("BuzzScreenClient", "onResponse - onAvailable");
                        onCheckAvailabilityListener.onAvailable();
                    } else {
                        if (BuzzScreen.getInstance().isActivated()) {
                            BuzzScreen.getInstance().deactivate();
                        }
                        Log.d("BuzzScreenClient", "onResponse - NOT_ENOUGH_USER_INFO");
                        onCheckAvailabilityListener.onError(CheckAvailabilityError.NOT_ENOUGH_USER_INFO);
                    }
                }

                @Override
                public void onFail(Request.FailReason reason) {
                    Log.d("BuzzScreenClient", "onFail - " + reason);
                    if (paused) {
                        Log.d("BuzzScreenClient", "onFail paused");
                        return;
                    }
                    // Every failure reason maps to UNKNOWN_ERROR, and the reason itself is only
                    // logged.
                    onCheckAvailabilityListener.onError(CheckAvailabilityError.UNKNOWN_ERROR);
                }
            }), useEncryption);
        }
    }

    public void pause() {
        // Affects only checks started on this instance. The next checkAvailability on it clears
        // the flag again.
        paused = true;
    }
}
