/*
 * Long-running service that keeps lock screen data fresh. On creation it may go to the foreground
 * with a notification, registers receivers for screen on/off and, from API 23, device idle
 * changes, starts the campaign pool with a first pull, and starts the periodic schedulers.
 * onStartCommand also reposts a full-screen notification under id 5101 when started with the
 * fullscreen action, and returns START_STICKY. onDestroy stops the pool and the periodic and
 * config schedulers, cancels notification 5101 and unregisters the receivers.
 */
package com.zenvitec.locker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.InitializeSessionUsecase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullContentsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullFirstScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.ListenerScheduler;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.Scheduler;

public class BuzzLockerService extends Service {
    private static final String logTag = BuzzLockerService.class.getName();

    public static final String ACTION_LOCKER_FULLSCREEN_INTENT_NOTIFICATION = "com.zenvitec.buzzscreen.sdk.LOCKER_FULLSCREEN_INTENT_NOTIFICATION";

    /**
     * Id for the foreground notification, separate from the 5101 full-screen notification.
     */
    protected static final int NOTIFICATION_ID = 5001;
    private ScreenReceiver screenReceiver;
    private BroadcastReceiver deviceIdleReceiver;
    private ListenerScheduler periodicScheduler;
    private Scheduler restartPeriodicScheduler;
    private Scheduler configPeriodicScheduler;
    private ListenerScheduler.SchedulerListener contentsSchedulerListener;
    private ListenerScheduler.SchedulerListener firstAdSchedulerListener;
    private PullContentsUseCase contentsUseCase;
    private PullFirstScreenAdUseCase firstScreenAdUseCase;
    private InitializeSessionUsecase initializeSessionUseCase;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d(logTag, "onStartCommand");
        // The old full-screen notification is cancelled before a fresh one is posted under the
        // same id.
        if (intent != null && ACTION_LOCKER_FULLSCREEN_INTENT_NOTIFICATION.equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5101);

            Notification notification = BuzzLocker.getInstance().buildFullScreenNotification(BuzzScreen.getInstance().getLockerServiceNotificationConfig().getSmallIconResourceId());

            notificationManager.notify(5101, notification);
        }

        super.onStartCommand(intent, flags, startId);

        // Below API 26 the foreground notification is skipped only when runInBackground returns
        // true. From API 26 on it is always started.
        if (!runInBackground() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Run in the foreground unless running in the background below API 26.
            startForegroundNotification();
        }

        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; only start commands are supported.
        return null;
    }

    @Override
    public void onCreate() {
        LogHelper.d(logTag, "onCreate");

        super.onCreate();

        // Dependencies come from the provider and must be set before startSchedulers, whose
        // listeners use them.
        periodicScheduler = BuzzLocker.getInstance().getLockScreenProvider().getPeriodicScheduler();
        restartPeriodicScheduler = BuzzLocker.getInstance().getLockScreenProvider().getRestartPeriodicScheduler();
        configPeriodicScheduler = BuzzLocker.getInstance().getLockScreenProvider().getConfigPeriodicScheduler();
        contentsUseCase = BuzzLocker.getInstance().getLockScreenProvider().getPullContentsUseCase();
        firstScreenAdUseCase = BuzzLocker.getInstance().getLockScreenProvider().getPullFirstScreenAdUseCase();
        initializeSessionUseCase = BuzzLocker.getInstance().getLockScreenProvider().getInitializeSessionUsecase();

        if (!runInBackground() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Run in the foreground unless running in the background below API 26.
            startForegroundNotification();
        }

        registerScreenReceiver();
        BuzzLocker.getInstance().getCampaignPool().start();
        BuzzLocker.getInstance().getCampaignPool().pull(null);
        startSchedulers();
        registerDeviceIdleReceiver();
    }

    private void startForegroundNotification() {
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Negative priority ranks this receiver below others for the same broadcasts where
        // ordering applies.
        filter.setPriority(-999);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    private Notification buildNotification() {
        // Before API 18, unless the notification is set to always show, a blank notification is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && !BuzzLocker.getInstance().getServiceNotification().isShowAlways()) {
            return new Notification();
        }
        try {
            return BuzzLocker.getInstance().getServiceNotification().build();
        } catch (NullPointerException e) {
            return new Notification();
        }
    }


    @Override
    public void onDestroy() {
        LogHelper.d(logTag, "onDestroy");

        super.onDestroy();

        BuzzLocker.getInstance().getCampaignPool().stop();

        stopSchedulers();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(5101);

        // The null checks matter for the idle receiver, which is never created below API 23.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (deviceIdleReceiver != null) {
            unregisterReceiver(deviceIdleReceiver);
        }
    }

    private void registerDeviceIdleReceiver() {
        // isDeviceIdleMode and ACTION_DEVICE_IDLE_MODE_CHANGED exist only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        deviceIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.d(logTag, "onReceive " + intent.getAction());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm.isDeviceIdleMode()) {
                        LogHelper.d(logTag, "IDLE");
                    } else {
                        LogHelper.d(logTag, "NOT IDLE");
                        // On leaving idle mode with the screen off, data is pulled so the lock
                        // screen is fresh for the next screen-on.
                        if (!DeviceUtils.isScreenOn(pm)) {
                            BuzzLocker.getInstance().getCampaignPool().pull(null);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        registerReceiver(deviceIdleReceiver, intentFilter);
    }

    /**
     * Defaults to false, so the service runs in the foreground unless a subclass overrides this.
     */
    protected boolean runInBackground() {
        return false;
    }

    private void startSchedulers() {
        // Content and first-ad pulls are scheduled only with V3 enabled. The listener fields are
        // kept so stopSchedulers can remove the same instances.
        if (BuzzScreen.getInstance().isV3Enabled()) {
            contentsSchedulerListener = new ListenerScheduler.SchedulerListener() {
                @Override
                public void onSchedule() {
                    contentsUseCase.execute(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void item) {
                            LogHelper.d(logTag, "initPeriodicScheduler. onSuccess() called with: item = [" + item + "]");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LogHelper.d(logTag, "initPeriodicScheduler. onFailure() called with: throwable = [" + throwable + "]");
                        }
                    });
                }
            };
            firstAdSchedulerListener = new ListenerScheduler.SchedulerListener() {
                @Override
                public void onSchedule() {
                    // Results of the first-screen ad pull are ignored.
                    firstScreenAdUseCase.execute(new AdsParams(), new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void item) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                        }
                    });
                }
            };
            periodicScheduler.addListener(contentsSchedulerListener);
            periodicScheduler.addListener(firstAdSchedulerListener);
            periodicScheduler.start();
        }

        // The restart scheduler starts regardless of V3.
        restartPeriodicScheduler.start();

        // config
        configPeriodicScheduler.start();
    }

    private void stopSchedulers() {
        // Mirrors the V3 check in startSchedulers, so listeners are removed only if they were
        // added.
        if (BuzzScreen.getInstance().isV3Enabled()) {
            periodicScheduler.removeListener(contentsSchedulerListener);
            periodicScheduler.removeListener(firstAdSchedulerListener);
            periodicScheduler.stop();
        }

        configPeriodicScheduler.stop();
    }
}
