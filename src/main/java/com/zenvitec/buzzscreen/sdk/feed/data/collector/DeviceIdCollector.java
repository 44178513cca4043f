/*
 * Reports the UserProfile device id as a decimal string, treating 0 as unset and returning null
 * for it; for example an id of 42 becomes "42".
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Collect Device ID using {@link UserProfile}.
 *
 * @see UserProfile
 */
@Key("device_id")
public class DeviceIdCollector implements Collector {
    private final UserProfile userProfile;

    public DeviceIdCollector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        return userProfile.getUserDeviceId() == 0 ? null : String.valueOf(userProfile.getUserDeviceId());
    }
}
