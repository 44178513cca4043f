// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/** Opens a URL with a view intent when one of its supported actions allows it; about: URLs are ignored when asked. */
public class UrlHandler {
    private final Set<UrlAction> supportedActions;

    private UrlHandler(Set<UrlAction> supportedActions) {
        this.supportedActions = supportedActions;
    }

    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("about".equals(uri.getScheme()) && supportedActions.contains(UrlAction.IGNORE_ABOUT_SCHEME)) {
            return;
        }
        if (!supportedActions.contains(UrlAction.OPEN_NATIVE_BROWSER)
                && !supportedActions.contains(UrlAction.OPEN_IN_APP_BROWSER)
                && !supportedActions.contains(UrlAction.FOLLOW_DEEP_LINK)
                && !supportedActions.contains(UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // Nothing on this device handles the URL.
        }
    }

    public static class Builder {
        private final Set<UrlAction> supportedActions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction... actions) {
            supportedActions.addAll(Arrays.asList(actions));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(supportedActions);
        }
    }
}
