/*
 * Relays each broadcast it gets to ScreenService as an explicit service intent carrying the same
 * action, so the work runs in the service rather than in the receiver.
 */
package com.zenvitec.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.StringUtils;

/**
 * Receives broadcasts and forwards their actions to ScreenService.
 */
public class ScreenReceiver extends BroadcastReceiver {
    final static String TAG = ScreenReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent src) {
        if (src == null || StringUtils.isNotEmpty(src.getAction()) == false) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SYNC, null, context, ScreenService.class);
        // Overwrites ACTION_SYNC so the service sees the original broadcast action.
        intent.setAction(src.getAction());
        context.startService(intent);
    }


}
