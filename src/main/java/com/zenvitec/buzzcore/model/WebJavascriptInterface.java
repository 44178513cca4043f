package com.zenvitec.buzzcore.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class WebJavascriptInterface {

    WebJavascriptInterfaceCallback callback;

    public interface WebJavascriptInterfaceCallback {
        void onLoadSuccess(String clickUrl, String html);
        void onLoadFailure();
    }

    public WebJavascriptInterface(WebJavascriptInterfaceCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from page JavaScript on a background thread; the callback is posted to the main
     * thread. Success requires a non-empty click URL or HTML.
     */
    @JavascriptInterface
    public void setAdAvailable(final String clickUrl, final String html) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (!TextUtils.isEmpty(clickUrl) || !TextUtils.isEmpty(html)) {
                        callback.onLoadSuccess(clickUrl, html);
                    } else {
                        callback.onLoadFailure();
                    }
                }
            }
        });
    }
}
