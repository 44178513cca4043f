/*
 * WebView subclass used to show campaign content. create builds one with no scroll bars, a
 * transparent background, BuzzUtils' shared settings, database storage on and zoom off. Touches
 * reach WebView only while the view is focusable. loadOnUpdate remembers the last value it loaded
 * and skips repeat loads of the same value.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

/**
 * WebView that only handles touches while it is focusable.
 */
public class BuzzWebView extends WebView {

    private static final String logTag = BuzzWebView.class.getSimpleName();

    private String loadedUrl;

    public BuzzWebView(Context context) {
        super(context);
    }

    /**
     * Generated webview with common settings already set.
     * @param context context.
     * @return BuzzWebView instance.
     */
    public static BuzzWebView create(Context context) {
        BuzzWebView webView = new BuzzWebView(context);
        // Disable scrolling bars
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Set background as transparent
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = BuzzUtils.getCommonWebSettings(webView.getSettings());
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        return webView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it falls through to the parent views.
        if (isFocusable()) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void loadOnUpdate(String url) {
        // Skips reloading when the value matches the last one passed in, so repeated updates with
        // the same content do not restart the page.
        if (StringUtils.areEqualStrings(loadedUrl, url)) return;
        // Any non-null value not starting with "http" is treated as inline HTML, for example
        // "<div>Hi</div>". A null value loads about:blank.
        if (url != null && !url.startsWith("http")) {
            LogHelper.d(logTag, "loadDataWithBaseURL");
            loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else {
            LogHelper.d(logTag, "loadUrl:" + url);
            loadUrl(url != null ? url : "about:blank");
        }
        // Recorded after the load call so that the next call can compare against it.
        loadedUrl = url;
    }

}
