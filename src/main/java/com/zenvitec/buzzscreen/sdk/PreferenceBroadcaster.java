/*
 * Sends one preference value to the receivers of every other app process, so each process can
 * mirror a change made in this one. Each method asks ProcessRouter for new explicit intents, tags
 * them with the key and a type name, and stores the value under the key itself. The type names
 * "string", "int", "long" and "bool" are the ones PreferenceSyncReceiver switches on.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

class PreferenceBroadcaster {
	static void broadcastString(Context context, String key, String value) {
		Intent[] intents = ProcessRouter.getOtherProcessIntents(context);
		for (Intent intent : intents) {
			// The key is sent twice: as the "key" extra naming the entry, and as the extra name
			// under which the value is stored.
			intent.putExtra("key", key);
			intent.putExtra("type", "string");
			intent.putExtra(key, value);
			context.sendBroadcast(intent);
		}
	}

	static void broadcastInt(Context context, String key, int value) {
		Intent[] intents = ProcessRouter.getOtherProcessIntents(context);
		for (Intent intent : intents) {
			intent.putExtra("key", key);
			intent.putExtra("type", "int");
			intent.putExtra(key, value);
			context.sendBroadcast(intent);
		}
	}

	static void broadcastLong(Context context, String key, long value) {
		Intent[] intents = ProcessRouter.getOtherProcessIntents(context);
		for (Intent intent : intents) {
			intent.putExtra("key", key);
			intent.putExtra("type", "long");
			intent.putExtra(key, value);
			context.sendBroadcast(intent);
		}
	}

	static void broadcastBoolean(Context context, String key, boolean value) {
		Intent[] intents = ProcessRouter.getOtherProcessIntents(context);
		for (Intent intent : intents) {
			intent.putExtra("key", key);
			intent.putExtra("type", "bool");
			intent.putExtra(key, value);
			context.sendBroadcast(intent);
		}
	}
}
