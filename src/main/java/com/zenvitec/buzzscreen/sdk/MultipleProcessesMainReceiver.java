/*
 * Adds nothing to PreferenceSyncReceiver; onReceive forwards each broadcast unchanged to the
 * parent.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

public class MultipleProcessesMainReceiver extends PreferenceSyncReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
