// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common;

public enum UrlAction {
    HANDLE_MOPUB_SCHEME,
    IGNORE_ABOUT_SCHEME,
    HANDLE_PHONE_SCHEME,
    OPEN_NATIVE_BROWSER,
    OPEN_APP_MARKET,
    OPEN_IN_APP_BROWSER,
    HANDLE_SHARE_TWEET,
    FOLLOW_DEEP_LINK_WITH_FALLBACK,
    FOLLOW_DEEP_LINK,
    NOOP
}
