/*
 * Holds request parameters for "/v3/content/channels". Six keys are @Required (ad_id, locale,
 * timezone, sdk_version, session_key, os_version), while ids and category_id are optional. All
 * fields start null, and categoryId is the only value that can be read back.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/v3/content/channels")
public class ChannelsParams {
    @Required
    @Key(value = "ad_id")
    private String adId;

    @Required
    @Key(value = "locale")
    private String locale;

    @Required
    @Key(value = "timezone")
    private String timezone;

    @Required
    @Key(value = "sdk_version")
    private String sdkVersion;

    @Required
    @Key(value = "session_key")
    private String sessionKey;

    /**
     * osVersion is an Integer while sdkVersion is a String, so the OS version must be passed as a
     * number.
     */
    @Required
    @Key(value = "os_version")
    private Integer osVersion;

    /**
     * ids and category_id stay null unless set, leaving both optional keys without a value.
     */
    @Key(value = "ids")
    private String ids;

    @Key(value = "category_id")
    private String categoryId;

    public void setAdId(String adId) { this.adId = adId; }

    public void setLocale(String locale) { this.locale = locale; }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }

    public void setOsVersion(Integer osVersion) { this.osVersion = osVersion; }

    public void setIds(String ids) { this.ids = ids; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public String getCategoryId() {
        return categoryId;
    }
}
