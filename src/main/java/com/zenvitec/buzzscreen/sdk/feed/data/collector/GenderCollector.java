/*
 * Returns the gender from UserProfile, or null when StringUtils.isEmpty rejects it, so an empty
 * gender is not reported for the "gender" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

/**
 * Collect Gender using {@link UserProfile}.
 *
 * @see UserProfile
 */
@Key("gender")
public class GenderCollector implements Collector {
    private final UserProfile userProfile;

    public GenderCollector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        return StringUtils.isEmpty(userProfile.getGender()) ? null : userProfile.getGender();
    }
}
