package com.zenvitec.buzzcore.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class WebJavascriptInterface {

    WebJavascriptInterfaceCallback callback;

    public interface WebJavascriptInterfaceCallback {
        void onLoadSuccess(String title, String text);
        void onLoadFailure();
    }

    public WebJavascriptInterface(WebJavascriptInterfaceCallback callback) {
        this.callback = callback;
    }

    /**
     * Called from page JavaScript on a background thread; the callback is posted to the main
     * thread. Success requires a non-empty title or text.
     */
    @JavascriptInterface
    public void setAdAvailable(final String title, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(text)) {
                        callback.onLoadSuccess(title, text);
                    } else {
                        callback.onLoadFailure();
                    }
                }
            }
        });
    }
}
