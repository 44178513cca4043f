/*
 * Acts as a WebViewCompat that only shows the system alert icon on black: every navigation and
 * lifecycle call does nothing, canGoBack is false and both URL getters return an empty string.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

class WebViewFallbackImageView extends AppCompatImageView implements WebViewCompat {
    public WebViewFallbackImageView(Context context) {
        this(context, null);
    }

    public WebViewFallbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setImageResource(android.R.drawable.ic_dialog_alert);
        // MATRIX draws the icon at its own size from the top-left corner rather than scaling it to
        // fit the view.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override public void onPause() {

    }

    @Override public void onResume() {

    }

    @Override public void loadUrl(String url) {

    }

    @Override public boolean canGoBack() {
        return false;
    }

    @Override public void goBack() {

    }

    @Override public String getUrl() {
        return "";
    }

    @Override public String getOriginalUrl() {
        return "";
    }
}
