/*
 * Handles screen-off and screen-on actions relayed by ScreenReceiver on the IntentService worker
 * thread, one intent at a time. For each intent it first works out whether the locker may appear:
 * not during a ringing or active call, and not while a voicemail process is running. Screen off
 * always notifies BuzzLocker and shows the locker only when allowed, while screen on only
 * notifies.
 */
package com.zenvitec.locker;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.List;

/**
 * Handles ACTION_SCREEN_OFF and ACTION_SCREEN_ON broadcast intents.
 */
public class ScreenService extends IntentService {
    final static String TAG = ScreenService.class.getName();
    
    /**
     * Package-name fragments matched by substring against the names of running processes.
     */
    final static String[] VOICEMAIL_PACKAGES = new String[] {
        "be.basecompany.vvm.base",
        "be.basecompany.vvm.jim",
        "com.asus.vvm",
        "com.att.mobile.android.vvm",
        "com.comcast.modesto.vvm.client",
        "com.cspire.vvm",
        "com.cubeio.vvm.telmore",
        "com.cubeio.vvm.yousee",
        "com.eastlink.vvm",
        "com.fido.vvm",
        "com.freedompop.vvm",
        "com.htc.vvm",
        "com.lge.vvm",
        "com.metropcs.service.vvm",
        "com.metropcs.vvm",
        "com.mizmowireless.vvm",
        "com.motorola.vvm",
        "com.motorola.vzw.vvm",
        "com.moviuscorp.bluegrasscellularvvm",
        "com.moviuscorp.cellcomvvm.com",
        "com.moviuscorp.cricketvvm",
        "com.moviuscorp.nextechvvm",
        "com.moviuscorp.nextechwirelessvvm",
        "com.moviuscorp.siwirelessvvm",
        "com.northwestcell.vvm",
        "com.orange.vvm",
        "com.rogers.vvm",
        "com.samsung.vvm",
        "com.silentcom.a1vvm",
        "com.silentcom.moviusvvm",
        "com.silentcom.vvm",
        "com.tmobile.vvm.application",
        "com.ureach.android.cimvvm.gta",
        "com.ureach.android.cimvvm.nteract",
        "com.vna.service.vvm",
        "com.vvmedia.app.nyv",
        "com.vzw.vvm.androidclient",
        "com.youmail.android.vvm"
    };

    public ScreenService() {
        super("ScreenService");
    }

    private boolean isVoiceMailRunning() {
        ActivityManager am = (ActivityManager)getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        // A null process list is treated as no voicemail running.
        if (processes == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo p : processes) {
            for (String voiceMailPackage : VOICEMAIL_PACKAGES) {
                // This is a substring match, so a process whose name carries an extra suffix still
                // counts, and the first hit returns true.
                if (p.processName.contains(voiceMailPackage)) {

                    LogHelper.d(TAG, "VoiceMailh is Running: "+voiceMailPackage);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        TelephonyManager telephonyManager =
                (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        int callState = telephonyManager.getCallState();

        boolean isStateIdle = (callState == TelephonyManager.CALL_STATE_IDLE);
        boolean isCallActive = ((callState == TelephonyManager.CALL_STATE_RINGING) ||
                (callState == TelephonyManager.CALL_STATE_OFFHOOK));
        // True for ringing or off-hook; the idle test adds nothing, since those states are never
        // idle.
        boolean isInTelephoneCall = !isStateIdle && isCallActive;

        // Computed for every intent, so the process scan also runs on screen-on even though only
        // screen-off uses the result.
        boolean canShowLocker = !isInTelephoneCall && !isVoiceMailRunning();

        // Receive SCREEN OFF
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_SCREEN_OFF");

            // BuzzLocker is notified before the locker check, so it learns of screen-off even
            // during a call.
            BuzzLocker.getInstance().notifyScreenOff();

            if (canShowLocker) {
                // The locker is shown while the screen is off, so it is in place when the screen
                // next turns on.
                BuzzLocker.getInstance().showLocker(false);
            }

        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_SCREEN_ON");

            BuzzLocker.getInstance().notifyScreenOn();

        }
    }
}
