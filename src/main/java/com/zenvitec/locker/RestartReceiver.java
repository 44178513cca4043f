/*
 * Restarts the BuzzLocker module after the device finishes booting or after this app's package is
 * replaced by an update, by calling autoRestart on its singleton.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Receives ACTION_BOOT_COMPLETED and ACTION_MY_PACKAGE_REPLACED broadcasts and restarts BuzzLocker module.
 */
public class RestartReceiver extends BroadcastReceiver {
    final static String TAG = RestartReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both handled actions lead to the same restart, and any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_BOOT_COMPLETED");
            BuzzLocker.getInstance().autoRestart();

        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            LogHelper.d(TAG, "onReceive ACTION_MY_PACKAGE_REPLACED");
            BuzzLocker.getInstance().autoRestart();
        }

    }
}
