/*
 * Receives bridge broadcasts in this app and passes each action and its extras to EventHandler's
 * listeners.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogHelper.d("EventReceiver", "onReceive - " + intent.getAction());
		EventHandler.dispatchIntent(intent);
	}
}
