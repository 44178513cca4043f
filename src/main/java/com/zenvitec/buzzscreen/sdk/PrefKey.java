/*
 * Names the preference entries the SDK reads and writes as string constants, and marks some of
 * them with the runtime ClearableKey annotation. getClearableKeys scans this class by reflection
 * and returns the value of every static String field that carries the annotation. Adding or
 * removing the annotation on a constant is therefore all it takes to change that set. Constants
 * without it, such as the adid, referral code and tutorial configuration keys, are left out of the
 * returned set.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class PrefKey {
    /**
     * Log tag for reflection failures in getClearableKeys. It is a static String but has no
     * annotation, so the scan skips it.
     */
    static final String TAG = "PrefKey";

    // file version to control the migration
    static final String FILE_VERSION = "file_version";
    // adid
    static final String ADID = "adid";
    /**
     * The adid keys carry no ClearableKey annotation, so getClearableKeys leaves them out.
     */
    static final String ADID_TEMP = "adid_temp";
    static final String ADID_LAST_REQUEST_TIME = "adid_last_request_time";
    static final String ADID_LIMIT_AD_TRACKING_ENABLED = "adid_limit_ad_tracking_enabled";

    // SDK settings
    @ClearableKey
    static final String ENABLED = "enabled";
    @ClearableKey
    static final String FORCE_ALLOCATION_PULL_ENABLED = "force_allocation_pull_enabled";
    @ClearableKey
    static final String SNOOZE_TO = "snooze_to";

    // referral code
    static final String REFERRER_CODE = "referrer_code";

    // user device id
    @ClearableKey
    static final String USER_ID = "user_id";

    @ClearableKey
    static final String USER_DEVICE_ID = "user_device_id";

    // session currently used
    @ClearableKey
    public static final String SESSION_KEY = "session_key";
    @ClearableKey
    public static final String SESSION_KEY_LAST_REQUEST_TIME = "session_key_last_request_time";

    /**
     * The installed-app update period and its last request time have no annotation, so they stay
     * outside the clearable set.
     */
    static final String INSTALLED_APP_UPDATE_PERIOD = "installed_app_update_period";
    static final String INSTALLED_APP_UPDATE_LAST_REQUEST_TIME = "installed_app_update_last_request_time";

    @ClearableKey
    static final String DEACTIVATE_UNTIL_REBOOT = "deactivate_until_reboot";

    @ClearableKey
    static final String CONSENT_PRIVACY_POLICY = "consent_privacy_policy";
    @ClearableKey
    static final String USE_PRIVACY_POLICY = "use_privacy_policy";

    @ClearableKey
    static final String USER_GENDER = "user_gender";
    @ClearableKey
    static final String USER_BIRTH_YEAR = "user_birth_year";
    @ClearableKey
    static final String USER_REGION = "user_region";
    @ClearableKey
    static final String USER_CUSTOM_TARGET_1 = "user_custom_target_1";
    @ClearableKey
    static final String USER_CUSTOM_TARGET_2 = "user_custom_target_2";
    @ClearableKey
    static final String USER_CUSTOM_TARGET_3 = "user_custom_target_3";

    @ClearableKey
    static final String AUTOPLAY_TYPE = "autoplay_type";

    @ClearableKey
    static final String LOCKSCREEN_USAGE_AGREED = "lockscreen_usage_agreed";

    @ClearableKey
    public static final String SERVICE_DEAD_NOTICED_TIME = "service_dead_noticed_time";

    @ClearableKey
    public static final String OVERLAY_PERMISSION_GUIDE_LAST_SHOWN_TIMESTAMP = "overlay_permission_guide_last_shown_timestamp";

    @ClearableKey
    public static final String NEED_DEVICE_INIT_FOR_UPDATE = "need_device_init_for_update";

    @ClearableKey
    public static final String DEVICE_INIT_MASK_STRING = "device_init_mask_string";

    @ClearableKey
    static final String CONTENT_CONFIG_PULLED = "content_config_pulled";

    @ClearableKey
    public static final String BOOKMARKS = "bookmarks";

    @ClearableKey
    public static final String LOCKSCREEN_TUTORIAL_SHOWN = "lockscreen_tutorial_shown";

    @ClearableKey
    public static final String SECURITY_WARNING_SHWON = "security_warning_shwon";

    /**
     * The stored key text ends in _level while the constant name says STEP. Code that reads or
     * writes this entry must go through this constant to reach the same entry.
     */
    @ClearableKey
    public static final String LOCKSCREEN_INTERACTIVE_GUIDE_STEP = "lockscreen_interactive_guide_level";

    @ClearableKey
    public static final String LOCKSCREEN_INTERACTIVE_GUIDE_COMPLETED = "lockscreen_interactive_guide_completed";

    @ClearableKey
    public static final String LOCKSCREEN_INTERACTIVE_GUIDE_STARTED_AT_IN_HOUR = "lockscreen_interactive_guide_started_at_in_hour";

    @ClearableKey
    public static final String KEY_EVENT_PERIOD = "key_event_period";

    @ClearableKey
    public static final String KEY_EVENT_LAST_SENT_TIME = "key_event_last_sent_time";

    @ClearableKey
    public static final String KEY_TRACKING_EVENTS = "key_tracking_events";

    @ClearableKey
    public static final String KEY_EVENT_API_KEY = "key_event_api_key";
    @ClearableKey
    public static final String KEY_EVENT_APP_ID = "key_event_app_id";
    @ClearableKey
    public static final String KEY_EVENT_GUID = "key_event_guid";
    @ClearableKey
    public static final String KEY_EVENT_TYPE_FILTER = "key_event_type_filter";

    @ClearableKey
    public static final String STU_OPT_OUT_SELECTED = "stu_opt_out_selected";

    @ClearableKey
    public static final String STU_OPT_OUT_ROLLBACK_NO_SECURITY_MSG_SHOWN = "stu_opt_out_rollback_no_security_msg_shown";

    @ClearableKey
    public static final String STU_VIEW_COUNT = "stu_view_count";

    /**
     * These tutorial and interactive guide configuration keys have no annotation and so are not in
     * the clearable set.
     */
    public static final String USE_LOCKSCSREEN_TUTORIAL = "use_lockscreen_tutorial";
    public static final String LOCKSCREEN_TUTORIAL_IMAGE_COUNT = "lockscreen_tutorial_image_count";
    public static final String LOCKSCREEN_TUTORIAL_IMAGE_RES_ID = "lockscreen_tutorial_image_res_id";
    public static final String LOCKSCREEN_TUTORIAL_BUTTON_RES_ID = "lockscreen_tutorial_button_res_id";

    public static final String USE_LOCKSCREEN_INTERACTIVE_GUIDE = "use_lockscreen_interactive_guide";
    public static final String LOCKSCREEN_INTERACTIVE_GUIDE_CONFIG = "lockscreen_interactive_guide_config";

    @ClearableKey
    public static final String RECENT_CHANNELS_DATA = "recent_channels_data";
    @ClearableKey
    public static final String FOLLOWING_CHANNELS = "following_channels";
    @ClearableKey
    public static final String UNFOLLOWING_CHANNELS = "unfollowing_channels";
    @ClearableKey
    public static final String FOLLOWING_CHANNELS_DATA = "following_channels_data";
    @ClearableKey
    public static final String UNFOLLOWING_CHANNELS_DATA = "unfollowing_channels_data";

    @ClearableKey
    public static final String TUTORIAL_VIDEOS_SHOWN = "tutorial_videos_shown";
    @ClearableKey
    public static final String TUTORIAL_EXPLORE_SHOWN = "tutorial_explore_shown";
    @ClearableKey
    public static final String TUTORIAL_FOR_YOU_SHOWN = "tutorial_for_you_shown";

    /**
     * USE_V3, USE_FEED and the feed and user-agent constants below have no annotation, so
     * getClearableKeys omits them.
     */
    static final String USE_V3 = "use_v3";
    static final String USE_FEED = "use_feed";

    public static final String FEED_UNIT_ID = "feed_unit_id";
    public static final String FEED_RATIO = "feed_ratio";
    public static final String WEB_USER_AGENT = "web_user_agent";


    /**
     * Current preferences version number as an int. It is not a key name, and the scan ignores it
     * because its type is not String.
     */
    static final int LATEST_PREFS_VERSION = 1;

    /**
     * Builds a new HashSet on each call. The result has no particular order, and a caller may
     * change it without affecting later calls.
     */
    static Set<String> getClearableKeys() {
        Set<String> clearableKeys = new HashSet<String>();
        // getDeclaredFields lists only this class's own fields, whatever their visibility, so
        // public and package-private constants are scanned alike.
        for (Field field : PrefKey.class.getDeclaredFields()) {
            // All three checks must pass: exact String type, static, and annotated. Static matters
            // because the value is then read with a null instance.
            if (field.getType() == String.class
                    && Modifier.isStatic(field.getModifiers())
                    && field.getAnnotation(ClearableKey.class) != null) {
                try {
                    clearableKeys.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped, and the loop goes on with
                    // the remaining fields.
                    LogHelper.e(TAG, e.getLocalizedMessage());
                }
            }
        }
        return clearableKeys;
    }

    /**
     * RUNTIME retention is what lets getAnnotation see the marker during the scan. With a weaker
     * retention the lookup would return null and the set would come back empty. The FIELD target
     * limits the annotation to fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface ClearableKey {}
}
