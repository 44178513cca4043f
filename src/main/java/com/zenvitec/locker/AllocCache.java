/*
 * Caches one JSON allocation in preferences together with the time it was saved. load returns it
 * only within 3600 of the stored time, and otherwise returns null; clear removes both entries.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AllocCache {
	static final String TAG = AllocCache.class.getName();
	
	static void save(JSONObject newAlloc) {
	    PreferenceHelper.putString("alloc_cache_data", newAlloc.toString());
	    PreferenceHelper.putInt("alloc_cache_time", TimeUtils.getCurrentTimestamp());
	}
	static JSONObject load() {
		//expire: 1hour
		int expireIn = 3600;
		// The comparison is strict, so a load at exactly the saved time plus 3600 still returns
		// data. When no time is stored, the default of 0 is used.
		if (TimeUtils.getCurrentTimestamp() > PreferenceHelper.getInt("alloc_cache_time", 0) + expireIn) {
			LogHelper.d(TAG, "[GET] expired");
	        return null;
		}
		
		String allocData = PreferenceHelper.getString("alloc_cache_data", null);
		if (allocData == null || "".equals(allocData)) {
			return null;
		}
		
		// Unparseable stored text prints the stack trace and falls through to return null.
		try {
	        JSONObject result = new JSONObject(allocData);
	        LogHelper.d(TAG, "[GET] success");
	        return result;
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		return null;
	}
	static void clear() {
	    PreferenceHelper.remove("alloc_cache_data");
	    PreferenceHelper.remove("alloc_cache_time");
	}
}
