// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk.out;

/** One native ad as the SDK hands it out. */
public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String adCall;
    private final String iconUrl;
    private final String imageUrl;
    private final String clickUrl;

    public Campaign(String appName, String appDesc, String adCall, String iconUrl, String imageUrl, String clickUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
