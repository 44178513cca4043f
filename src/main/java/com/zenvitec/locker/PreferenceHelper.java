package com.zenvitec.locker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The locker's one preferences file, opened by BuzzLocker at start.
 */
public class PreferenceHelper {
    private static SharedPreferences preferences;

    public static void init(Context context, String name, boolean multiProcess) {
        preferences = context.getApplicationContext().getSharedPreferences(name,
                multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static SharedPreferences.Editor clear() {
        return preferences.edit().clear();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
