/*
 * Wraps one SharedPreferences file, opened in private mode, with typed reads and writes. Every
 * write goes through an editor and apply, so the in-memory value changes at once while the disk
 * write happens in the background. The AndSync variants first write locally. Then, only if
 * syncEnabled was set at construction, they pass the same key and value to PreferenceBroadcaster.
 * remove also deletes the indexed entries stored beside a key under a #LENGTH count.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    private final SharedPreferences preferences;
    private final Context context;
    /**
     * Fixed at construction; it alone decides whether the AndSync methods broadcast after writing.
     */
    private final boolean syncEnabled;

    public PreferenceStore(Context context, boolean syncEnabled) {
        // Uses the file name BuzzScreen when no name is given.
        this(context, "BuzzScreen", syncEnabled);
    }

    public PreferenceStore(Context context, String preferenceName, boolean syncEnabled) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.context = context;
        this.syncEnabled = syncEnabled;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPreferences().getStringSet(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory immediately, so a getInt right after this call already sees the new
        // value before it reaches disk.
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putIntAndSync(String key, int value) {
        // The local write comes first, so this store holds the value whether or not the broadcast
        // runs.
        putInt(key, value);
        if (syncEnabled) {
            syncInt(key, value);
        }
    }

    void syncInt(String key, int value) {
        PreferenceBroadcaster.broadcastInt(context, key, value);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putLongAndSync(String key, long value) {
        putLong(key, value);
        if (syncEnabled) {
            syncLong(key, value);
        }
    }

    void syncLong(String key, long value) {
        PreferenceBroadcaster.broadcastLong(context, key, value);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putBooleanAndSync(String key, boolean value) {
        putBoolean(key, value);
        if (syncEnabled) {
            syncBoolean(key, value);
        }
    }

    void syncBoolean(String key, boolean value) {
        PreferenceBroadcaster.broadcastBoolean(context, key, value);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putStringAndSync(String key, String value) {
        putString(key, value);
        if (syncEnabled) {
            syncString(key, value);
        }
    }

    void syncString(String key, String value) {
        PreferenceBroadcaster.broadcastString(context, key, value);
    }

    /**
     * String sets have no AndSync variant, so they are never broadcast from here.
     */
    public void putStringSet(String key, Set<String> values) {
        getPreferences().edit().putStringSet(key, values).apply();
    }

    public void remove(String key) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Example: for key bookmarks with bookmarks#LENGTH equal to 2, the editor removes
        // bookmarks#LENGTH, bookmarks[0] and bookmarks[1], and then bookmarks itself.
        if (preferences.contains(key + "#LENGTH")) {
            int stringSetLength = preferences.getInt(key + "#LENGTH", -1);
            // A negative or missing count skips the indexed entries and the LENGTH entry, and only
            // the plain key is removed.
            if (stringSetLength >= 0) {
                editor.remove(key + "#LENGTH");
                for (int i = 0; i < stringSetLength; i++) {
                    editor.remove(key + "[" + i + "]");
                }
            }
        }
        editor.remove(key);
        // All removals are queued on one editor and applied together.
        editor.apply();
    }

    public void removeAll() {
        // Clears every entry in this file, whether or not its key is annotated clearable, and
        // sends no broadcast.
        clearEditor().apply();
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    private SharedPreferences.Editor clearEditor() {
        return getPreferences().edit()
                .clear();
    }
}
