/*
 * Holds request parameters for "/v3/content/articles", with each field labelled by its parameter
 * key. Seven keys are @Required: ad_id, locale, timezone, sdk_version, session_key, os_version and
 * types. Besides fields shared with AdsParams, it adds content filters (filter_categories,
 * filter_channel_ids, landing_types, ids, category_id, channel_id, query_key) and the
 * is_debugging, package and os keys. Fields start null and are filled through setters, and only
 * size can be read back.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/v3/content/articles")
public class ContentsParams {
    @Required
    @Key(value = "ad_id")
    private String adId;

    /**
     * country has no counterpart in AdsParams and stays null unless setCountry is called.
     */
    @Key(value = "country")
    private String country;

    @Key(value = "birthday")
    private String birthday;

    @Key(value = "custom_target_1")
    private String customTarget1;
    @Key(value = "custom_target_2")
    private String customTarget2;
    @Key(value = "custom_target_3")
    private String customTarget3;

    @Key(value = "gender")
    private String gender;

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
     * Filter values are single strings, so joining several categories or channel ids into one
     * value is left to the caller.
     */
    @Key(value = "filter_categories")
    private String filterCategories;

    @Key(value = "filter_channel_ids")
    private String filterChannelIds;

    /**
     * is_debugging is a Boolean rather than a boolean so it can stay unset (null) instead of
     * false. Its setter is named setDebugging.
     */
    @Key(value = "is_debugging")
    private Boolean isDebugging;

    @Key(value = "landing_types")
    private String landingTypes;

    /**
     * The field name differs from its key: packageName carries "package", the same key that
     * PackageCollector is tagged with.
     */
    @Key(value = "package")
    private String packageName;

    @Key(value = "os")
    private String os;

    /**
     * os_version is an Integer here but a String in AdsParams, so the two request types take
     * differently typed values for the same key.
     */
    @Required
    @Key(value = "os_version")
    private Integer osVersion;

    @Key(value = "place_type")
    private Integer placeType;

    @Key(value = "size")
    private Integer size;

    @Required
    @Key(value = "types")
    private String types;

    @Key(value = "unit_id")
    private String unitId;

    @Key(value = "ids")
    private String ids;

    @Key(value = "category_id")
    private String categoryId;

    /**
     * channel_id is a Long, the same type as ContentChannelResponse's id, unlike the String ids
     * and category_id.
     */
    @Key(value = "channel_id")
    private Long channelId;

    /**
     * query_key is optional and is set only through setQueryKey.
     */
    @Key(value = "query_key")
    private String queryKey;

    public void setAdId(String adId) { this.adId = adId; }

    public void setCountry(String country) { this.country = country; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public void setLocale(String locale) { this.locale = locale; }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }

    public void setOs(String os) { this.os = os; }

    public void setOsVersion(Integer osVersion) { this.osVersion = osVersion; }

    public void setUnitId(String unitId) { this.unitId = unitId; }

    public void setIds(String ids) { this.ids = ids; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public void setChannelId(Long channelId) { this.channelId = channelId; }

    public void setQueryKey(String queryKey) { this.queryKey = queryKey; }

    public void setCustomTarget1(String customTarget1) { this.customTarget1 = customTarget1; }

    public void setCustomTarget2(String customTarget2) { this.customTarget2 = customTarget2; }

    public void setCustomTarget3(String customTarget3) { this.customTarget3 = customTarget3; }

    public void setFilterCategories(String filterCategories) {
        this.filterCategories = filterCategories;
    }

    public void setFilterChannelIds(String filterChannelIds) {
        this.filterChannelIds = filterChannelIds;
    }

    public void setGender(String gender) { this.gender = gender; }

    public void setDebugging(Boolean debugging) { isDebugging = debugging; }

    public void setLandingTypes(String landingTypes) {
        this.landingTypes = landingTypes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlaceType(Integer placeType) {
        this.placeType = placeType;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * size is the only field with a getter, so callers can read the requested page size back after
     * building the params.
     */
    public Integer getSize() {
        return size;
    }
}
