/*
 * Reports the UserProfile's user ID under "user_id", turning an empty ID into null.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.UserProfile;

@Key(value = "user_id")
public class UserIdCollector implements Collector {

    private final UserProfile userProfile;

    public UserIdCollector(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String collect() {
        // getUserId is read twice, once for the check and once for the result. An empty or missing
        // ID gives null here, whereas SessionKeyCollector gives "" for a missing value.
        return StringUtils.isEmpty(userProfile.getUserId()) ? null : userProfile.getUserId();
    }
}
