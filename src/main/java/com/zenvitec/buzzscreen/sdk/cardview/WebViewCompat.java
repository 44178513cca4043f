package com.zenvitec.buzzscreen.sdk.cardview;

/**
 * What the card view needs of its page view: the web view itself, or the fallback image view when
 * the system has no usable web view. The view methods are declared here too, since the fields are
 * typed by this interface.
 */
interface WebViewCompat {
    String getUrl();

    String getOriginalUrl();

    void loadUrl(String url);

    void onPause();

    void onResume();

    boolean canGoBack();

    void goBack();

    void setVisibility(int visibility);

    int getVisibility();

    void setBackgroundColor(int color);
}
