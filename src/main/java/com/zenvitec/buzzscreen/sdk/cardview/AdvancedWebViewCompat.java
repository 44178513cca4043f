package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The card view's page view. Creating it throws when the system web view is missing, and the card
 * view then falls back to WebViewFallbackImageView.
 */
class AdvancedWebViewCompat extends WebView implements WebViewCompat {
    public AdvancedWebViewCompat(Context context) {
        super(context);
    }
}
