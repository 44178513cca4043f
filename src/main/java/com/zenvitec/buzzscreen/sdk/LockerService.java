/*
 * Runs the locker service and, while it is alive, makes sure the privacy-policy requirement is
 * fetched and stored under use_privacy_policy. registerScreenReceiver initializes BuzzScreen and,
 * when the device is online, asks PrivacyPolicyApi; once the key exists it does nothing. Failed or
 * offline attempts are retried through privacyPolicyCheckTask on mainHandler. The destroyed flag,
 * together with removeCallbacks in onDestroy, stops retries after the service ends.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLockerService;

public class LockerService extends BuzzLockerService {

    private Handler mainHandler;
    /**
     * Starts true so nothing runs before onCreate; it is read from callbacks that can arrive after
     * onDestroy.
     */
    private boolean destroyed = true;
    /**
     * Set from elsewhere in the package; runInBackground reports it to the base service.
     */
    static boolean backgroundEnabled;

    private final Runnable privacyPolicyCheckTask = new Runnable() {
        @Override
        public void run() {
            registerScreenReceiver();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        destroyed = false;
        mainHandler = new Handler(Looper.getMainLooper());

        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacks(privacyPolicyCheckTask);

        super.onDestroy();
    }

    @Override
    protected boolean runInBackground() {
        return backgroundEnabled;
    }

    private void registerScreenReceiver() {
        // Once the key is stored, whatever its value, later calls and retries stop here.
        if (destroyed || BuzzScreen.getInstance().getPreferenceStore().contains("use_privacy_policy")) return;

        BuzzScreen.getInstance().initialize();

        if (DeviceUtils.isNetworkConnected(this)) {
            PrivacyPolicyApi.callPrivacyPolicy(this, new PrivacyPolicyApi.PrivacyPolicyCallback() {
                @Override
                public void onResult(boolean required, String title, String content, String consent) {
                    BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("use_privacy_policy", required);

                    // Consent is obtained right away only when none is required and the service is
                    // still running.
                    if (!PrivacyPolicyHelper.isConsentRequired() && !LockerService.this.destroyed) {
                        BuzzScreen.getInstance().onObtainConsent();
                    }
                }

                @Override
                public void onError() {
                    LogHelper.i("LockerService", "Cannot get privacy policy");

                    if (!LockerService.this.destroyed) {
                        // A failed request is retried after one minute (60000 ms).
                        mainHandler.postDelayed(LockerService.this.privacyPolicyCheckTask, 60000);
                    }
                }
            });
        } else {
            if (!destroyed) {
                // With no network, the check runs again after five seconds.
                mainHandler.postDelayed(privacyPolicyCheckTask, 5000);
            }
        }
    }

    static int startForegroundNotification() {
        return NOTIFICATION_ID;
    }

}
