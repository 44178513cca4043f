/*
 * Exposes a string key-value store to other apps through content URIs, where the last path segment
 * of each URI is the key. Inserts write the value to BridgeStorage. When the URI carries cache=1,
 * an insert also records the key in a comma-joined list stored under CACHED_KEYS, which
 * DataStorage reads later to delete those keys. Queries return a one-row cursor or null, and
 * deletes remove the key.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

public class DataProvider extends ContentProvider {
	private static final String TAG = DataProvider.class.getSimpleName();

	public static final String QUERY_KEY_CACHE = "cache";
	public static final String CACHED_KEYS = "cached_keys";

	@Override
	public boolean onCreate() {
		// Storage has to be ready before any query or insert, and Android runs onCreate before it
		// routes those calls here.
		BridgeStorage.init(getContext(), "BridgeDataProvider");
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		LogHelper.d(TAG, "query called : " + uri);

		final String key = uri.getLastPathSegment();
		String val = BridgeStorage.get(key, null);
		LogHelper.d(TAG, "query result : " + key + ", " + val);

		if (val != null) {
			// Columns are KEY then VAL; DataStorage reads column 1, so this order must stay.
			final MatrixCursor cursor = new MatrixCursor(new String[] { "KEY", "VAL" }, 2);
			cursor.addRow(new String[] { key, val });
			return cursor;
		} else {
			return null;
		}
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		LogHelper.d(TAG, "insert called : " + uri + ", " + values.toString());
		String key = uri.getLastPathSegment();
		// The value is read from ContentValues under the same name as the path key, so callers
		// must put it under that key.
		BridgeStorage.put(key, values.getAsString(key));

		String isCache = uri.getQueryParameter(QUERY_KEY_CACHE);
		if ("1".equals(isCache)) {
			String cachedKeys = BridgeStorage.get(DataProvider.CACHED_KEYS, "");
			HashSet<String> cachedKeySet = new HashSet<String>();
			// On first use the stored list is empty, so split yields one empty string, and that
			// entry stays in the set and in the joined text.
			Collections.addAll(cachedKeySet, cachedKeys.split(","));
			// add returns false for a key already listed, and then the stored list is not
			// rewritten.
			boolean isUpdated = cachedKeySet.add(key);

			LogHelper.d(TAG, "insert - cachedKeySet : " + cachedKeySet.toString());

			if (isUpdated) {
				BridgeStorage.put(DataProvider.CACHED_KEYS, TextUtils.join(",", cachedKeySet));
			}
		}

		return uri;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		LogHelper.d(TAG, "delete called : " + uri);
		final String key = uri.getLastPathSegment();
		BridgeStorage.remove(key);
		return 1;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		return 0;
	}
}
