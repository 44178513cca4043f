/*
 * A broadcast receiver with no logic of its own: onReceive only hands each intent to
 * PreferenceSyncReceiver.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

public class MultipleProcessesLockerReceiver extends PreferenceSyncReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
