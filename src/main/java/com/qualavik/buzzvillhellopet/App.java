package com.qualavik.buzzvillhellopet;

import android.app.Application;
import android.util.Log;

import com.zenvitec.buzzscreen.extension.BuzzScreenClient;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

/**
 * The application: sets up the lock-screen SDK with CustomLockerActivity as the lock screen, then
 * the bridge to the host app. It runs in every process of the app, so the SDK is ready wherever
 * its services, receivers and provider run.
 */
public class App extends Application {
    static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.init(this, "HelloPetLockScreen");

        BuzzScreen.init(getString(R.string.buzzscreen_app_key), this, CustomLockerActivity.class, R.drawable.img_locker_empty);
        // The bridge registers an activation listener on BuzzScreen, so it comes after BuzzScreen.init.
        BuzzScreenClient.init(this, getString(R.string.m_app_package));
    }

    /**
     * Records a screen or button event of the app.
     */
    static void reportAnalytics(String event) {
        Log.i(TAG, "analytics event: " + event);
    }

    static boolean isTermAgree() {
        return PreferenceHelper.getBoolean(PrefKeys.PREF_KEY_TERM_AGREE, false);
    }

    static void setTermAgree(boolean agree) {
        PreferenceHelper.putBoolean(PrefKeys.PREF_KEY_TERM_AGREE, agree);
    }
}
