/*
 * Applies a preference change broadcast from another process to this process's PreferenceStore. It
 * reads the key and type tags written by PreferenceBroadcaster and returns early if either is
 * absent. It then reads the value with the matching typed getter; a type it does not know is
 * ignored.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.LogHelper;

class PreferenceSyncReceiver extends BroadcastReceiver {

    private static final String TAG = PreferenceSyncReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.d(TAG, "onReceive");

        String key = intent.getStringExtra("key");
        if (key == null) {
            return;
        }
        LogHelper.d(TAG, String.format("Received Key: %s", key));

        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        LogHelper.d(TAG, String.format("Received Type: %s", type));

        // A missing string value is skipped, while missing int, long and boolean values fall back
        // to 0, 0 and false and are still written.
        if (type.equals("string")) {
            String value = intent.getStringExtra(key);
            if (value != null) {
                BuzzScreen.getInstance().getPreferenceStore().putString(key, value);
                LogHelper.d(TAG, String.format("Received Value: %s", value));
            }
        } else if (type.equals("int")) {
            int value = intent.getIntExtra(key, 0);
            BuzzScreen.getInstance().getPreferenceStore().putInt(key, value);
            LogHelper.d(TAG, String.format("Received Value: %d", value));
        } else if (type.equals("long")) {
            long value = intent.getLongExtra(key, 0);
            BuzzScreen.getInstance().getPreferenceStore().putLong(key, value);
            LogHelper.d(TAG, String.format("Received Value: %d", value));
        } else if (type.equals("bool")) {
            boolean value = intent.getBooleanExtra(key, false);
            BuzzScreen.getInstance().getPreferenceStore().putBoolean(key, value);
            LogHelper.d(TAG, String.format("Received Value: %b", value));
        }
    }
}
