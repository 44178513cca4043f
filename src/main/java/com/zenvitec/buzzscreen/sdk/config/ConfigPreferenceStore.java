/*
 * Keeps config values in a PreferenceStore and reads them back with defaults. setConfigs walks the
 * key-value list. It writes each known key as a string, boolean or int only when needsUpdate finds
 * it differs from what is stored, ignores unknown keys, and then marks the store as initiated. The
 * getters read the same keys, so values fetched by the periodic and retry workers reach callers
 * through here.
 */
package com.zenvitec.buzzscreen.sdk.config;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.data.Config;

import java.util.List;

public class ConfigPreferenceStore {
    private static final String TAG = "ConfigPreferenceStore";

    /**
     * Each constant is both the stored preference name and the key expected in a Config.
     */
    public interface PrefKeys {
        // Battery optimization
        String BATTERY_OPTIMIZATION_GUIDE_PAGE_URL = "BATTERY_OPTIMIZATION_GUIDE_PAGE_URL";

        // V3
        String ENABLED_V3 = "ENABLED_V3";
        String YOUTUBE_KEY = "YOUTUBE_KEY";
        String V3_TEST_ENABLED = "V3_TEST_ENABLED";
        String V3_TEST_THRESHOLD = "V3_TEST_THRESHOLD";

        // Stu opt out
        String STU_OPT_OUT_ENABLED = "STU_OPT_OUT_ENABLED";
        String STU_OPT_OUT_VIEW_COUNT_THRESHOLD = "STU_OPT_OUT_VIEW_COUNT_THRESHOLD";

        String OVERLAY_PERMISSION_GUIDE_FORCED = "OVERLAY_PERMISSION_GUIDE_FORCED";
        String OVERLAY_PERMISSION_GUIDE_PERIOD_IN_SEC = "OVERLAY_PERMISSION_GUIDE_PERIOD_IN_SEC";
    }

    /**
     * Held in memory only: it starts false with every new instance and becomes true after the
     * first setConfigs call, even one with an empty list or no known keys.
     */
    private boolean initiated = false;
    private PreferenceStore preferenceStore;

    public ConfigPreferenceStore(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public void setConfigs(List<Config> configs) {
        for (Config config : configs) {
            String key = config.getKey();
            String value = config.getValue();

            // Battery optimization
            if (PrefKeys.BATTERY_OPTIMIZATION_GUIDE_PAGE_URL.equals(key) && needsUpdate(key, value, String.class)) {
                // Each branch ends in continue so a written key skips the remaining checks; a
                // known key whose value needs no update falls through them without a match and is
                // left as stored.
                preferenceStore.putStringAndSync(key, value);
                continue;
            }

            // Enabled V3
            if (PrefKeys.ENABLED_V3.equals(key) && needsUpdate(key, value, Boolean.class)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or
                // "1" is stored as false.
                preferenceStore.putBooleanAndSync(key, Boolean.parseBoolean(value));
                continue;
            }

            // YouTube key
            if (PrefKeys.YOUTUBE_KEY.equals(key) && needsUpdate(key, value, String.class)) {
                preferenceStore.putStringAndSync(key, value);
                continue;
            }

            // V3 Test Enabled
            if (PrefKeys.V3_TEST_ENABLED.equals(key) && needsUpdate(key, value, Boolean.class)) {
                preferenceStore.putBooleanAndSync(key, Boolean.parseBoolean(value));
                continue;
            }

            // V3 Test Threshold
            if (PrefKeys.V3_TEST_THRESHOLD.equals(key) && needsUpdate(key, value, Integer.class)) {
                // needsUpdate has already parsed this value, so a non-numeric one never reaches
                // this line.
                preferenceStore.putIntAndSync(key, Integer.parseInt(value));
                continue;
            }

            // STU Opt Out Enabled
            if (PrefKeys.STU_OPT_OUT_ENABLED.equals(key) && needsUpdate(key, value, Boolean.class)) {
                preferenceStore.putBooleanAndSync(key, Boolean.parseBoolean(value));
                continue;
            }

            // STU Opt Out Threshold
            if (PrefKeys.STU_OPT_OUT_VIEW_COUNT_THRESHOLD.equals(key) && needsUpdate(key, value, Integer.class)) {
                preferenceStore.putIntAndSync(key, Integer.parseInt(value));
                continue;
            }

            // Overlay Permission Guide Forced
            if (PrefKeys.OVERLAY_PERMISSION_GUIDE_FORCED.equals(key) && needsUpdate(key, value, Boolean.class)) {
                preferenceStore.putBooleanAndSync(key, Boolean.parseBoolean(value));
                continue;
            }

            // Overlay Period Sec
            if (PrefKeys.OVERLAY_PERMISSION_GUIDE_PERIOD_IN_SEC.equals(key) && needsUpdate(key, value, Integer.class)) {
                preferenceStore.putIntAndSync(key, Integer.parseInt(value));
                continue;
            }
        }

        initiated = true;
    }

    private boolean needsUpdate(String key, String newValue, Class<?> type) {
        // An empty or null key, or a null value, is never written.
        if (StringUtils.isEmpty(key) || newValue == null || type == null) {
            return false;
        }

        try {
            if (type == String.class) {
                // Compared against the same defaults the reads use for a missing key, so a missing
                // string with new value "" or a missing boolean with "false" is not written.
                String previousValue = preferenceStore.getString(key, "");
                return !previousValue.equals(newValue);
            } else if (type == Boolean.class) {
                boolean previousValue = preferenceStore.getBoolean(key, false);
                return previousValue != Boolean.parseBoolean(newValue);
            } else if (type == Integer.class) {
                // An absent int compares as -1, so a new value of -1 is skipped, while 5 is
                // written for STU_OPT_OUT_VIEW_COUNT_THRESHOLD even though its getter already
                // defaults to 5.
                int previousValue = preferenceStore.getInt(key, -1);
                return previousValue != Integer.parseInt(newValue);
            } else if (type == Long.class) {
                long previousValue = preferenceStore.getLong(key, -1);
                return previousValue != Long.parseLong(newValue);
            }
        } catch (Throwable t) {
            LogHelper.w(TAG, "Something is wrong on key[" + key +"], value[" + newValue +"]", t);
            // A value that does not parse is skipped, and the stored one stays.
            return false;
        }

        // Any type other than the four checked falls through to here and always counts as changed.
        return true;
    }

    public boolean isInitiated() {
        return initiated;
    }

    /*
     * Battery Optimization
     */
    public boolean isBatteryOptimizationGuideAvailable() {
        // True only while a non-empty URL is stored under this key.
        return StringUtils.isNotEmpty(preferenceStore.getString(PrefKeys.BATTERY_OPTIMIZATION_GUIDE_PAGE_URL, ""));
    }

    public String getBatteryOptimizationGuidePageUrl() {
        return preferenceStore.getString(PrefKeys.BATTERY_OPTIMIZATION_GUIDE_PAGE_URL, "");
    }

    /*
     * V3
     */
    public boolean isV3Enabled() {
        return preferenceStore.getBoolean(PrefKeys.ENABLED_V3, false);
    }


    public void setV3Enabled(boolean enabled) {
        // Writes straight through without needsUpdate, and a later setConfigs carrying ENABLED_V3
        // overwrites it whenever the values differ.
        preferenceStore.putBooleanAndSync(PrefKeys.ENABLED_V3, enabled);
    }

    public String getYoutubeKey() {
        return preferenceStore.getString(PrefKeys.YOUTUBE_KEY, "");
    }

    /*
     * STU Opt Out
     */
    public boolean isSTUOptOutEnabled() {
        return preferenceStore.getBoolean(PrefKeys.STU_OPT_OUT_ENABLED, false);
    }

    public int getSTUOptOutViewCountThreshold() {
        // Defaults to 5 until setConfigs stores a value.
        return preferenceStore.getInt(PrefKeys.STU_OPT_OUT_VIEW_COUNT_THRESHOLD, 5);
    }

    /*
     * Overlay Permission Guide
     */

    public boolean isOverlayPermissionGuideForced() {
        return preferenceStore.getBoolean(PrefKeys.OVERLAY_PERMISSION_GUIDE_FORCED, false);
    }

    public int getOverlayPermissionGuidePeriodInSec() {
        // Defaults to 0 until setConfigs stores a period.
        return preferenceStore.getInt(PrefKeys.OVERLAY_PERMISSION_GUIDE_PERIOD_IN_SEC, 0);
    }
}
