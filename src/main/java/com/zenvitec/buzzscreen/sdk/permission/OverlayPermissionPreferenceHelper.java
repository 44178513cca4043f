/*
 * Stores when the overlay permission guide was last shown and compares the time since then with
 * the configured guide period; the forced flag is read straight from the config store.
 */
package com.zenvitec.buzzscreen.sdk.permission;

import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;

public class OverlayPermissionPreferenceHelper {

    private final ConfigPreferenceStore configStore;
    private final PreferenceStore preferenceStore;

    public OverlayPermissionPreferenceHelper(PreferenceStore preferenceStore,
                                             ConfigPreferenceStore configStore) {
        this.preferenceStore = preferenceStore;
        this.configStore = configStore;
    }

    public boolean isGuidePeriodPassed() {
        // With nothing stored the last time is 0, so the check passes once the current timestamp
        // reaches the period; with a last time of 1000, a period of 86400 and a current time of
        // 50000, the difference of 49000 is too small and it returns false.
        return TimeUtils.getCurrentTimestamp() - getGuideLastShownTimestamp() >= configStore.getOverlayPermissionGuidePeriodInSec();
    }

    public int getGuideLastShownTimestamp() {
        return preferenceStore.getInt("overlay_permission_guide_last_shown_timestamp", 0);
    }

    public void markGuideLastShownTimestamp() {
        preferenceStore.putIntAndSync("overlay_permission_guide_last_shown_timestamp", TimeUtils.getCurrentTimestamp());
    }

    public boolean isGuideForced() {
        return configStore.isOverlayPermissionGuideForced();
    }

}
