/*
 * Title-less activity started while the device is locked; it closes itself on unlock or on any
 * touch. A USER_PRESENT receiver is registered in onCreate and removed in onDestroy, so its
 * lifetime matches the activity's.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Landing Helper Activity
 */

public class LandingHelperActivity extends Activity {
    static final String logTag = LandingHelperActivity.class.getName();
    BroadcastReceiver userPresentReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogHelper.d(logTag, "onReceive action user present");
                    // Closing on unlock lets whatever was waiting behind the lock screen come to
                    // the front.
                    finish();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(userPresentReceiver, filter);
        LogHelper.d("ActionViewActivity", "onCreate");
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(logTag, "onDestroy");
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            // Clearing the field keeps a second onDestroy path from unregistering twice.
            userPresentReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the activity; the event is still passed on to super.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
