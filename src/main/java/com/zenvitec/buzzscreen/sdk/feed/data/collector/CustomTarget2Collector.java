/*
 * Reads custom target 2 from UserProfile and returns null instead of the value when
 * StringUtils.isEmpty rejects it, so only a non-empty target is reported for the "custom_target_2"
 * key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Collect custom target 2 using {@link UserProfile}.
 *
 * @see UserProfile
 */
@Key("custom_target_2")
public class CustomTarget2Collector implements Collector {
    private final UserProfile userProfile;

    public CustomTarget2Collector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        return StringUtils.isEmpty(userProfile.getCustomTarget(2)) ? null : userProfile.getCustomTarget(2);
    }
}
