package com.zenvitec.buzzscreen.sdk.telephony;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reports call state changes (TelephonyManager.CALL_STATE_*) on the given handler while checking
 * is started.
 */
public class PhoneStateManager {
    private static final String TAG = "PhoneStateManager";

    public interface CallStateChangedListener {
        void onCallStateChanged(int state);
    }

    private final TelephonyManager telephonyManager;
    private final Handler handler;
    private CallStateChangedListener callStateChangedListener;
    private PhoneStateListener phoneStateListener;

    public PhoneStateManager(Context context, Handler handler) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.handler = handler;
    }

    public void setCallStateChangedListener(CallStateChangedListener listener) {
        this.callStateChangedListener = listener;
    }

    public void startPhoneStateCheck() {
        if (telephonyManager == null || phoneStateListener != null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(final int state, String phoneNumber) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callStateChangedListener != null) {
                            callStateChangedListener.onCallStateChanged(state);
                        }
                    }
                });
            }
        };
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Call state needs READ_PHONE_STATE from Android 12 on; without it no change is reported.
            Log.w(TAG, e);
        }
    }

    public void stopPhoneStateCheck() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    public void release() {
        stopPhoneStateCheck();
        callStateChangedListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
