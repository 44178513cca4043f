/*
 * Turns the launch extras of the arcade screen into an immutable config for its WebView.
 * createArcadeConfig reads the app id, device id and ad unit ids from a Bundle, adds the device
 * language, and returns null when the input is incomplete. The constructor builds the page URL
 * once from the base URL, the device id and the language, and the getters then only hand out
 * stored values.
 */
package com.zenvitec.buzzscreen.sdk.arcade.data.model;

import android.os.Bundle;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.arcade.utils.LocaleUtil;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;

/**
 * Config for the WebView of Arcade
 */

public class ArcadeConfig {
    public static final int INITIAL_QUEUE_CAPACITY = 10;

    /**
     * These Bundle keys are shared with Arcade.startArcadeActivity, which fills the launch intent,
     * so renaming one on only one side leaves that value missing here.
     */
    public static final String EXTRA_BANNER_UNIT_ID = "EXTRA_BANNER_UNIT_ID";
    public static final String EXTRA_EXIT_AD_UNIT_ID = "EXTRA_EXIT_AD_UNIT_ID";
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";

    private final String appId;
    private final int deviceId;
    private final String language;
    private final String url;
    private final String bannerUnitId;
    private final String exitAdUnitId;

    public static ArcadeConfig createArcadeConfig(Bundle extras) {
        if (extras == null) return null;

        String appId = extras.getString(EXTRA_APP_ID);
        // getInt yields 0 when the key is absent, so a missing device id is caught by the zero
        // check below.
        int deviceId = extras.getInt(EXTRA_DEVICE_ID);
        String language = LocaleUtil.getLanguage();
        String bannerUnitId = extras.getString(EXTRA_BANNER_UNIT_ID);
        String exitAdUnitId = extras.getString(EXTRA_EXIT_AD_UNIT_ID);

        // Only the app id, device id and language are required, and the banner and exit-ad unit
        // ids may stay null.
        if (StringUtils.isEmpty(appId) || deviceId == 0 || StringUtils.isEmpty(language)) return null;

        return new ArcadeConfig(appId, deviceId, language, bannerUnitId, exitAdUnitId);
    }

    private ArcadeConfig(String appId, int deviceId, String language, String bannerUnitId, String exitAdUnitId) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.language = language;
        this.url = buildUrl(deviceId, language);
        this.bannerUnitId = bannerUnitId;
        this.exitAdUnitId = exitAdUnitId;
    }

    private String buildUrl(int deviceId, String language) {
        // For device id 42 and language "en" this appends "?device_id=42&language=en" to the base
        // URL.
        return getBaseUrl() + String.format("?device_id=%d&language=%s", deviceId, language);
    }

    public String getBannerUnitId() {
        return bannerUnitId;
    }

    public String getExitAdUnitId() {
        return exitAdUnitId;
    }

    public String getAppId() { return appId; }
    public int getDeviceId() { return deviceId; }
    public String getLanguage() { return language; }
    public String getUrl() { return url; }
    /**
     * ArcadeWebViewClient compares loaded pages against this prefix to tell the arcade lobby from
     * a game page. The server origin setting of HttpRequest points it at another server.
     */
    public String getBaseUrl() {
        return HttpRequest.resolveUrl("https://screen.sdk.example/arcade/v2/");
    }
}
