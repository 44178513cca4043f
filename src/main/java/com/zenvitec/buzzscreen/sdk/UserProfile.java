/*
 * Stores the user's profile and targeting values in a PreferenceStore, writing through the store's
 * AndSync put methods. String setters turn null or blank input into "", and getters return "" or 0
 * when nothing is stored. When an existing user id is replaced, setUserId also resets the device
 * id, clears campaign data and restarts the lock screen.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.locker.BuzzLocker;

public class UserProfile {
    public static final String USER_GENDER_MALE = "M";
    public static final String USER_GENDER_FEMALE = "F";

    public static final String DEFAULT_USER_ID = "";
    public static final int DEFAULT_DEVICE_ID = 0;

    private final Context context;
    private final boolean enabled;
    private final PreferenceStore preferenceStore;

    /**
     * Matches the three custom target slots behind setCustomTarget1 to setCustomTarget3 and
     * getCustomTarget.
     */
    public static int getCustomTargetLimit() {
        return 3;
    }

    /**
     * @exclude
     */
    public UserProfile(Context context, boolean enabled) {
        this(context, enabled, BuzzScreen.getInstance().getPreferenceStore());
    }

    /**
     * @exclude
     */
    public UserProfile(Context context, boolean enabled, PreferenceStore preferenceStore) {
        this.context = context;
        this.enabled = enabled;
        this.preferenceStore = preferenceStore;
    }

    public void setCustomTarget1(String value) {
        // Whitespace-only values are stored as ""; any other value is kept untrimmed.
        if (value == null || value.trim().equals("")) {
            value = "";
        }
        saveString("user_custom_target_1", value);
    }

    public void setCustomTarget2(String value) {
        if (value == null || value.trim().equals("")) {
            value = "";
        }
        saveString("user_custom_target_2", value);
    }

    public void setCustomTarget3(String value) {
        if (value == null || value.trim().equals("")) {
            value = "";
        }
        saveString("user_custom_target_3", value);
    }

    public String getCustomTarget(final int index) {
        String customTarget = "";

        // Only indexes 1, 2 and 3 are read; any other index returns "".
        switch (index) {
            case 1:
                customTarget = preferenceStore.getString("user_custom_target_1", "");
                break;
            case 2:
                customTarget = preferenceStore.getString("user_custom_target_2", "");
                break;
            case 3:
                customTarget = preferenceStore.getString("user_custom_target_3", "");
                break;
        }

        return customTarget;
    }

    private void saveInt(String key, int value) {
        preferenceStore.putIntAndSync(key, value);
    }

    private void saveBoolean(String key, boolean value) {
        preferenceStore.putBooleanAndSync(key, value);
    }

    private void saveString(String key, String value) {
        preferenceStore.putStringAndSync(key, value);
    }

    public String getUserId() {
        return preferenceStore.getString("user_id", DEFAULT_USER_ID);
    }

    public void setUserId(String userId) {
        if (userId == null || userId.trim().equals("")) {
            userId = DEFAULT_USER_ID;
        }

        // Read before saving so the old and new ids can be compared.
        String preUserId = getUserId();
        saveString("user_id", userId);

        // Runs only when a non-empty id is replaced by a different one, which includes replacing
        // it with a blank id. Setting the first id, or the same id again, skips the reset.
        if (!TextUtils.isEmpty(preUserId) && !userId.equals(preUserId)) {
            // User id changed: reset the device id
            setUserDeviceId(DEFAULT_DEVICE_ID);

            // Clear all contents from background
            BuzzLocker.getInstance().clearAllCampaignData();

            // Restart the lockscreen so that the new user id takes effect, keeping the remaining snooze
            if (BuzzScreen.getInstance().isActivated()) {
                // The remaining snooze is the stored snooze end minus now; zero or less means no
                // snooze is carried over to the reactivated lock screen.
                int oldSnoozeTime = BuzzScreen.getInstance().getSnoozeTo() - TimeUtils.getCurrentTimestamp();
                BuzzScreen.getInstance().deactivate();

                // A blank new id leaves the lock screen deactivated and only shows a notice.
                if (TextUtils.isEmpty(userId)) {
                    BuzzLocker.getInstance().showToast(R.string.bs_empty_user_id_set_stop_lockscreen);
                } else {
                    BuzzScreen.getInstance().activate();
                    if (oldSnoozeTime > 0) {
                        BuzzScreen.getInstance().snooze(oldSnoozeTime);
                    }
                    BuzzLocker.getInstance().showToast(R.string.bs_user_id_changed_reset_lockscreen);
                }
            }
        }
    }

    public String getGender() {
        return preferenceStore.getString("user_gender", "");
    }

    public void setGender(String gender) {
        if (gender == null || gender.trim().equals("")) {
            gender = "";
        }
        saveString("user_gender", gender);
    }

    public int getBirthYear() {
        return preferenceStore.getInt("user_birth_year", 0);
    }

    public void setBirthYear(int birthYear) {
        // Zero or negative years are stored as 0, which the consent dialog's age check treats as
        // unknown.
        if (birthYear <= 0) {
            birthYear = 0;
        }
        saveInt("user_birth_year", birthYear);
    }

    public String getRegion() {
        return preferenceStore.getString("user_region", "");
    }

    public void setRegion(String region) {
        if (region == null || region.trim().equals("")) {
            region = "";
        }
        saveString("user_region", region);
    }

    public int getUserDeviceId() {
        return preferenceStore.getInt("user_device_id", DEFAULT_DEVICE_ID);
    }

    void setUserDeviceId(int deviceId) {
        saveInt("user_device_id", deviceId);
    }

    public boolean isForceAllocationPullEnabled() {
        return preferenceStore.getBoolean("force_allocation_pull_enabled", false);
    }

    void setForceAllocationPullEnabled(boolean enabled) {
        saveBoolean("force_allocation_pull_enabled", enabled);
    }

    void setLoginState(int loginState) {
        saveInt("user_login_state", loginState);
    }
}
