/*
 * Runs a landing callback right away when the device is unlocked, and otherwise defers it until
 * ACTION_USER_PRESENT. When the device is locked, landing replaces any pending unlock receiver
 * with one that holds the new listener, then starts activityClass, which is LandingHelperActivity
 * by default. The receiver unregisters itself before calling the listener, so each deferred
 * landing fires once. At most one receiver is held at a time.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Landing Helper
 */

public class LandingHelper {
    static final String logTag = LandingHelper.class.getName();

    Context context;
    BroadcastReceiver receiver = null;
    /**
     * Activity started while the device is locked; it can be replaced through
     * setLandingHelperActivityClass.
     */
    Class<?> activityClass = LandingHelperActivity.class;

    public LandingHelper(Context context) {
        this.context = context;
    }

    public interface LandingInterface {
        void landing();
    }

    public void landing(final LandingInterface listener) {
        if(listener == null) {
            return;
        }
        if (DeviceUtils.isLocked(this.context) == false) {
            listener.landing();
        } else {
            LogHelper.d(logTag, "locked. use landing helper activity.");

            // Unregistering first stops the null guard in registerUnlockReceiver from keeping an
            // older listener, so the latest listener wins.
            unregisterUnlockReceiver();
            registerUnlockReceiver(listener);

            // Activity 따로 호출
            Intent intent = new Intent(this.context, activityClass);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void registerUnlockReceiver(final LandingInterface listener) {
        if (receiver != null) {
            return;
        }

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogHelper.d(logTag, "receiverUnlock onReceive");

                    // Unregistering before the callback makes the receiver one-shot.
                    unregisterUnlockReceiver();

                    listener.landing();
                }
            }
        };

        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    void unregisterUnlockReceiver() {
        if (receiver != null) {
            try {
                this.context.unregisterReceiver(receiver);
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    public void setLandingHelperActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

}
