/*
 * Reads and writes string values through the DataProvider of this app (the local authority) and of
 * a partner package (the remote authority). Both authorities are set by init, which has to run
 * before any instance is used. Keys with the local-only prefix are never queried remotely. Keys
 * with the local-sync prefix are mirrored: a put also inserts into the remote provider, and a
 * value found only remotely is copied back locally. Both copies use cache=1, so the receiving
 * provider records the key. DataStorageReceiver clears the recorded keys when the partner package
 * is removed or its data is cleared.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class DataStorage {
	private static final String TAG = DataStorage.class.getSimpleName();
	public static final String LOCAL_ONLY_PREFIX = "ds_local_only_";
	public static final String LOCAL_SYNC_PREFIX = "ds_local_sync_";
	/**
	 * These are static, so every instance uses the authorities from the last init call.
	 */
	private static String packageName, localAuthority, remoteAuthority;
	private ContentResolver resolver;

	public DataStorage(final Context context) {
		resolver = context.getContentResolver();
	}

	public static void init(final Context context, final String packageName) {
		// Example: init(ctx, "com.example.partner") gives the remote authority
		// "com.example.partner.DataProvider".
		DataStorage.localAuthority = context.getPackageName() + "." + DataProvider.class.getSimpleName();
		DataStorage.remoteAuthority = packageName + "." + DataProvider.class.getSimpleName();
		DataStorage.packageName = packageName;
	}

	private static Uri buildUri(final String authority, final String path) {
		return Uri.withAppendedPath(Uri.parse("content://" + authority), path);
	}

	/**
	 * Returns column 1 of the only row, or null when the cursor is null or does not have exactly
	 * one row. A non-null cursor is always closed.
	 */
	private static String readFirstValue(final Cursor cursor) {
		String result = null;
		if (cursor != null) {
			if (cursor.getCount() == 1) {
				cursor.moveToNext();
				result = cursor.getString(1);
			}
			cursor.close();
		}
		return result;
	}

	public boolean put(final String key, final String value) {
		final Uri uri = buildUri(localAuthority, key);
		final ContentValues values = new ContentValues();
		values.put(key, value);

		// ContentResolver throws IllegalArgumentException for an unknown authority. In that case
		// false is returned and the remote copy is skipped.
		try {
			resolver.insert(uri, values);
		} catch (final IllegalArgumentException e) {
            LogHelper.w(TAG, Log.getStackTraceString(e));
			return false;
		}

		if (isLocalSyncKey(key)) {
			insertLocalSync(remoteAuthority, key, value);
		}

		return true;
	}

	public String get(final String key) {
		// The local provider is tried first, then the remote one, and a local-only key skips the
		// remote pass. A sync key found only remotely is queued for copying into the local
		// provider before the value is returned.
		for (final String auth : new String[] { localAuthority, remoteAuthority }) {
			if (!isLocalOnlyKey(key) || !auth.equals(remoteAuthority)) {
				final Uri uri = buildUri(auth, key);

				final Cursor cursor = resolver.query(uri, null, null, null, null);

				final String val = readFirstValue(cursor);
				if (val != null) {
					if (isLocalSyncKey(key) && auth.equals(remoteAuthority)) {
						insertLocalSync(localAuthority, key, val);
					}
					return val;
				}
			}
		}

		LogHelper.w(TAG, "[get] Not found : " + key);
		return null;
	}

	/**
	 * The local lookup is synchronous and answers at once when it finds a value. Otherwise the
	 * remote query runs on an AsyncQueryHandler, which needs a Looper on the calling thread. The
	 * listener is called later, with null if nothing is found.
	 */
	public void getAsync(final String key, final AsyncQueryListener listener) {
		final Uri uri = buildUri(localAuthority, key);
		final Cursor cursor = resolver.query(uri, null, null, null, null);

		String value = readFirstValue(cursor);
		if (value != null) {
			listener.onQueryComplete(value);
			return;
		}

		final DataStorageAsyncQueryHandler asyncHandler = new DataStorageAsyncQueryHandler(resolver);
		asyncHandler.setListener(new AsyncQueryListener() {
			@Override
			public void onQueryComplete(String value) {
				if (value != null && isLocalSyncKey(key)) {
					insertLocalSync(localAuthority, key, value);
				}
				listener.onQueryComplete(value);
			}
		});

		final Uri remoteUri = buildUri(remoteAuthority, key);
		asyncHandler.startQuery(-1, null, remoteUri, null, null, null, null);
	}
	
	private boolean isLocalSyncKey(final String key) {
		return key.startsWith(LOCAL_SYNC_PREFIX);
	}

	private boolean isLocalOnlyKey(final String key) {
		return key.startsWith(LOCAL_ONLY_PREFIX);
	}

	/**
	 * This insert is not waited on and its result is not checked. The cache=1 parameter makes the
	 * target provider add the key to its CACHED_KEYS list.
	 */
	private void insertLocalSync(final String authority, final String key, final String value) {
		LogHelper.d(TAG, "insertLocalSync - key : " + key + ", value : " + value);
		final Uri uri = buildUri(authority, key).buildUpon()
				.appendQueryParameter(DataProvider.QUERY_KEY_CACHE, "1")
				.build();
		DataStorageAsyncQueryHandler asyncHandler = new DataStorageAsyncQueryHandler(resolver);
		ContentValues values = new ContentValues();
		values.put(key, value);
		asyncHandler.startInsert(-1, null, uri, values);
	}

	/**
	 * Deletes each key in this app's CACHED_KEYS list, then deletes the list itself. If any single
	 * delete threw, the list is kept, so it still names those keys.
	 */
	private static void clearLocalSync(Context context) {
		LogHelper.d(TAG, "clearLocalSync");

		Uri uri = buildUri(localAuthority, DataProvider.CACHED_KEYS);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		String localSyncKeys = readFirstValue(cursor);
		LogHelper.d(TAG, "clearLocalSync - get localSyncKeys : " + localSyncKeys);
		boolean success = true;

		if (localSyncKeys != null) {
			HashSet<String> keySet = new HashSet<String>(
					Arrays.asList(localSyncKeys.split(",")));

			for (String key : keySet) {
				try {
					Uri deleteUri = buildUri(localAuthority, key);
					resolver.delete(deleteUri, null, null);
				} catch (final IllegalArgumentException e) {
					success = false;
                    LogHelper.w(TAG, Log.getStackTraceString(e));
				}
			}
		}

		if (!success) {
			return;
		}

		try {
			resolver.delete(uri, null, null);
		} catch (IllegalArgumentException e) {
            LogHelper.w(TAG, Log.getStackTraceString(e));
		}
	}

	private static class DataStorageAsyncQueryHandler extends AsyncQueryHandler {
		private AsyncQueryListener listener;

		DataStorageAsyncQueryHandler(final ContentResolver resolver) {
			super(resolver);
		}

		private void setListener(final AsyncQueryListener listener) {
			this.listener = listener;
		}

		@Override
		protected Handler createHandler(Looper looper) {
			return new DataStorageWorkerHandler(looper);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			String value = readFirstValue(cursor);
			if (this.listener != null) {
				this.listener.onQueryComplete(value);
			}
		}

		protected class DataStorageWorkerHandler extends WorkerHandler {
			DataStorageWorkerHandler(Looper looper) {
				super(looper);
			}

			/**
			 * An exception from the worker's resolver call is logged here instead of ending the
			 * worker thread. In that case no completion callback reaches onQueryComplete.
			 */
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
				} catch (Exception e) {
					LogHelper.w(TAG, "DataStorageWorkerHandler handleMessage Exception: \n" + Log.getStackTraceString(e));
				}
			}
		}
	}
	
	public interface AsyncQueryListener {
		void onQueryComplete(String value);
	}

	public static class DataStorageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			LogHelper.d("DataStorageReceiver", "onReceive - " + intent.getAction());

			if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction())) {
				// Only events for the package passed to init clear the synced keys.
				if (intent.getData().getSchemeSpecificPart().equals(DataStorage.packageName)) {
					DataStorage.clearLocalSync(context);
				}
			}
		}
	}

}
