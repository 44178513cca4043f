package com.zenvitec.buzzscreen.bridge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key/value store behind {@link DataProvider}: string values in one SharedPreferences file.
 */
class BridgeStorage {
    private static SharedPreferences preferences;

    static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
