// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

/** A native ad made of texts and image URLs. */
public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final String text;
    private final String callToAction;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String clickDestinationUrl;
    private final String privacyInformationIconClickThroughUrl;
    private final String privacyInformationIconImageUrl;

    public StaticNativeAd(String title, String text, String callToAction, String iconImageUrl, String mainImageUrl,
                          String clickDestinationUrl, String privacyInformationIconClickThroughUrl,
                          String privacyInformationIconImageUrl) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.clickDestinationUrl = clickDestinationUrl;
        this.privacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
        this.privacyInformationIconImageUrl = privacyInformationIconImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return privacyInformationIconClickThroughUrl;
    }

    /** Null: the SDK's bundled privacy icon is meant. */
    public String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }
}
