/*
 * Polls in the background for the app leaving battery optimizations, then brings the user back.
 * run checks every 200 ms, for up to 300 rounds, or about 60 seconds. The activity is held only
 * through a WeakReference, and the loop ends once it is collected. When the check passes, it
 * starts either targetActivity or the activity's own intent on the UI thread, tracks an analytics
 * event, and stops.
 */
package com.zenvitec.buzzscreen.sdk.battery;

import android.app.Activity;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;

import java.lang.ref.WeakReference;

public class BatterySettingsMonitor extends Thread {
    private final static String TAG = BatterySettingsMonitor.class.getSimpleName();

    private final WeakReference<Activity> activityRef;
    private final Class<?> targetActivity;
    private final String analyticsSource;
    private int attempts;

    public BatterySettingsMonitor(Activity activity, Class<?> targetActivity, String analyticsSource) {

        setName(TAG);
        // Raised priority so the 200 ms polling stays timely while the user is in system settings.
        setPriority(MAX_PRIORITY);
        this.activityRef = new WeakReference<>(activity);
        this.targetActivity = targetActivity;
        this.analyticsSource = analyticsSource;
    }

    @Override
    public void run() {
        super.run();

        attempts = 0;

        // Stops after 300 attempts (300 × 200 ms ≈ 60 s), when the activity has been
        // garbage-collected, or when the thread is interrupted.
        while (!(attempts >= 300
                || activityRef.get() == null
                || isInterrupted())) {

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                LogHelper.e(TAG, e);
            }

            final Activity activity = activityRef.get();
            // The activity is read again after the sleep, because it may have been collected while
            // the thread waited.
            if (activity == null) {
                break;
            }

            // A false result means the app is no longer under battery optimizations, which is the
            // moment to return the user.
            if (!PlatformUtils.isInBatteryOptimizations(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        if (targetActivity != null) {
                            intent = new Intent(activity, targetActivity);
                        } else {
                            // With no target class, the intent that originally started the
                            // activity is reused.
                            intent = activity.getIntent();
                        }
                        // REORDER_TO_FRONT raises an existing instance of the activity instead of
                        // stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);

                        Analytics.trackEvent(Analytics.Type.BATTERY_OPTOUT, analyticsSource);
                    }
                });

                // Only one relaunch and one analytics event happen per thread run.
                break;
            }
            attempts++;
        }
    }
}
