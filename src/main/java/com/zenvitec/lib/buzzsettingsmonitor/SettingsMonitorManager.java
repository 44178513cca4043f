package com.zenvitec.lib.buzzsettingsmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Watches a setting while the user is away on a system settings screen. The condition is checked
 * every 200 ms for up to 60 seconds; once it holds, the activity that opened the settings is
 * brought back to the front with its own intent. Starting a new watch ends the previous one.
 */
public class SettingsMonitorManager {

    private static final long CHECK_PERIOD_IN_MILLIS = 200;
    private static final long MAX_WAIT_TIME_IN_MILLIS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    public interface Condition {
        boolean isSatisfied();
    }

    public void startMonitoring(Activity activity, final Condition condition) {
        stopMonitoring();

        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final long maxAttempts = MAX_WAIT_TIME_IN_MILLIS / CHECK_PERIOD_IN_MILLIS;
        check = new Runnable() {
            private int attempts = 0;

            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    check = null;
                    return;
                }

                if (condition.isSatisfied()) {
                    check = null;
                    Intent intent = new Intent(activity.getIntent());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    return;
                }

                if (++attempts >= maxAttempts) {
                    check = null;
                    return;
                }
                handler.postDelayed(this, CHECK_PERIOD_IN_MILLIS);
            }
        };
        handler.postDelayed(check, CHECK_PERIOD_IN_MILLIS);
    }

    public void stopMonitoring() {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }
}
