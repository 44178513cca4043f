/*
 * Answers read-only queries from other processes about two lock screen settings, each as a one-row
 * cursor. The path /config/enabled gives the stored enabled flag, and /config/snoozed gives
 * whether the current time is still before the stored snooze_to. The insert, delete and update
 * methods change nothing.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;

public class BuzzScreenContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		if(LogHelper.isEnabled()) {
			LogHelper.i("BuzzScreenContentProvider", "uri :"+uri.toString());
		}

		// A new store is created on each query, so every answer reflects the values stored at that
		// moment.
		PreferenceStore preferenceStore = new PreferenceStore(getContext(), false);

		// Columns are _ID, KEY and VAL; an unknown path returns an empty cursor rather than null.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_ID", "KEY", "VAL" },3);
		switch (uri.getPath()) {
			// Check for default locker enablement & Snooze
			case "/config/enabled":
				cursor.addRow(new String[] { "1", "enabled", Boolean.toString(preferenceStore.getBoolean("enabled", false)) });
				break;
			case "/config/snoozed":
				// Example: at time 500 with snooze_to 600 the row is "true"; the default of 0
				// reads as not snoozed for any positive time.
				int snoozeTo = preferenceStore.getInt("snooze_to", 0);
				cursor.addRow(new String[] { "2", "snoozed", Boolean.toString(TimeUtils.getCurrentTimestamp() < snoozeTo) });
				break;
			default:
				break;
		}

		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null; // we won't support add/delete/modify
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0; // we won't support add/delete/modify
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0; // we won't support add/delete/modify
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
