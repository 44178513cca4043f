package com.qualavik.buzzvillhellopet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file, opened by App at start.
 */
class PreferenceHelper {
    private static SharedPreferences preferences;

    static void init(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
