/*
 * Asks the system to dismiss the keyguard for the held activity on Android 8.0 (API 26) and later,
 * where requestDismissKeyguard exists.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

public class KeyguardManager {
    /**
     * This is a weak reference, so the helper does not keep the activity alive. Once the activity
     * is collected, the dismiss request is skipped.
     */
    private WeakReference<Activity> activityRef;

    public KeyguardManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void tryDismissKeyguardForOreo() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.KeyguardManager mKeyguardManager = (android.app.KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager != null) {
                mKeyguardManager.requestDismissKeyguard(activity, new android.app.KeyguardManager.KeyguardDismissCallback() {
                });
            }
        }
    }
}
