/*
 * Reads and writes the STU opt-out state across two stores. ConfigPreferenceStore says whether
 * opt-out is offered and holds its view-count threshold. PreferenceStore keeps the user's choice,
 * the view count and the rollback-message flag, and there absent keys read as false or 0.
 */
package com.zenvitec.buzzscreen.sdk.security;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;

public class SecurityPreferenceHelper {

    private final PreferenceStore preferenceStore;
    private final ConfigPreferenceStore configPreferenceStore;

    public SecurityPreferenceHelper(PreferenceStore preferenceStore,
                                    ConfigPreferenceStore configPreferenceStore) {
        this.preferenceStore = preferenceStore;
        this.configPreferenceStore = configPreferenceStore;
    }

    public boolean isSTUOptOutEnabled() {
        return configPreferenceStore.isSTUOptOutEnabled();
    }

    /**
     * Eligible only when opt-out is enabled and the stored count has reached the threshold; with a
     * threshold of 3, for example, counts 0 to 2 give false and 3 or more give true.
     */
    public boolean isSTUOptOutSettingEligible() {
        return configPreferenceStore.isSTUOptOutEnabled() && hasReachedViewCountThreshold();
    }

    public boolean isSTUOptOut() {
        return preferenceStore.getBoolean("stu_opt_out_selected", false);
    }

    public void setSTUOptOut(boolean isOptOut) {
        preferenceStore.putBoolean("stu_opt_out_selected", isOptOut);
    }

    public int getStuViewCount() {
        return preferenceStore.getInt("stu_view_count", 0);
    }

    /**
     * Reads the count, adds one, writes it back and returns the new value, e.g. 0 becomes 1 on the
     * first call.
     */
    public int incrementStuViewCount() {
        int stuViewCount = getStuViewCount() + 1;
        preferenceStore.putInt("stu_view_count", stuViewCount);
        return stuViewCount;
    }

    public boolean isRollbackMsgOnNoSecurityShown() {
        return preferenceStore.getBoolean("stu_opt_out_rollback_no_security_msg_shown", false);
    }

    /**
     * A one-way mark: nothing in this class sets the flag back to false.
     */
    public void markRollbackMsgOnNoSecurityShown() {
        preferenceStore.putBoolean("stu_opt_out_rollback_no_security_msg_shown", true);
    }

    private boolean hasReachedViewCountThreshold() {
        return getStuViewCount() >= getViewCountThreshold();
    }

    private int getViewCountThreshold() {
        return configPreferenceStore.getSTUOptOutViewCountThreshold();
    }
}
