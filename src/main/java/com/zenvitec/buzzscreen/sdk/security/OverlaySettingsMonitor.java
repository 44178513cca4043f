package com.zenvitec.buzzscreen.sdk.security;

import android.app.Activity;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.lang.ref.WeakReference;

/**
 * This thread polls the overlay permission every 200ms for up to 60 seconds, which is 300
 * attempts. When the permission is granted, the activity is restarted.
 */
public class OverlaySettingsMonitor extends Thread {
    private static final String TAG = OverlaySettingsMonitor.class.getSimpleName();

    // Monitor to wait for 60 seconds
    private static final int MAX_WAIT_TIME_IN_MILLISECONDS = 1000 * 60;

    // Monitor to check WINDOW SYSTEM permission every 200ms
    private static final int WAIT_PERIOD_IN_MILLISECONDS = 200;

    // Maximum attempts
    private static final int NUM_ATTEMPTS = MAX_WAIT_TIME_IN_MILLISECONDS / WAIT_PERIOD_IN_MILLISECONDS;

    // The activity to restart after observing window system permission has been changed to On.
    private final WeakReference<Activity> activityRef;

    // Current attempts to check for window system permission
    private int attempts;

    // The thread that monitors window system permission for 1 minute
    private static OverlaySettingsMonitor runningMonitor;

    public OverlaySettingsMonitor(Activity activity) {
        super.setName(TAG);
        this.setPriority(MAX_PRIORITY);
        // The activity is held weakly, so polling never keeps it alive; polling stops once it is
        // collected.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        super.run();
        attempts = 0;
        //Polling
        while (attempts < NUM_ATTEMPTS) {

            if (activityRef.get() == null) {
                break;
            }
            if (isInterrupted()) {
                break;
            }
            try {
                Thread.sleep(WAIT_PERIOD_IN_MILLISECONDS);
            } catch (InterruptedException e) {
                LogHelper.e(TAG, e);
                // sleep clears the interrupt flag; stop monitoring as requested
                interrupt();
                break;
            }

            final Activity activity = activityRef.get();
            if (activity != null &&
                    OverlayPermission.hasRuntimePermissionToDrawOverlay(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = activity.getIntent();
                        // CLEAR_TOP replaces the intent flags and brings the existing activity
                        // back to the top with its own intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                break;
            }
            attempts++;
        }
        // Only the current monitor clears the static reference, so a finished older monitor cannot
        // clear a newer one.
        if (runningMonitor == this) {
            runningMonitor = null;
        }
    }

    public static void startOverlaySettingsMonitor(Activity activity) {
        // Starting a new monitor interrupts the previous one, so at most one monitor keeps polling
        // at a time.
        if (runningMonitor != null) {
            runningMonitor.interrupt();
        }

        // Start the monitor, which finishes monitoring when interrupted or receives window system permission.
        runningMonitor = new OverlaySettingsMonitor(activity);
        runningMonitor.start();
    }
}
