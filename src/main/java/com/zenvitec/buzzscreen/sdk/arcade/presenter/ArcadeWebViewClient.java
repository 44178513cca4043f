package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;

/**
 * WebViewClient implementation for Arcade bridge services
 */

public class ArcadeWebViewClient extends WebViewClient {

    public interface WebViewEventListener {
        void onClose();
        void onStartGame();
        void onOutGame();
    }

    private final ArcadeConfig config;
    private final WebViewEventListener listener;

    public ArcadeWebViewClient(ArcadeConfig arcadeConfig, WebViewEventListener listener) {
        this.config = arcadeConfig;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Pages under the base URL clear back history so back navigation cannot return past the
        // lobby; any other finished page is treated as a game start.
        if (url.startsWith(config.getBaseUrl())) {
            view.clearHistory();
        } else {
            // Called for every non-base page that finishes loading, so redirects or sub-pages
            // within a game can fire it more than once.
            listener.onStartGame();
        }
    }

    /**
     * javascript interface for App Id
     * @return registered app id
     */
    @JavascriptInterface
    public String getAppId() {
        return config.getAppId();
    }

    /**
     * javascript interface for User Id
     * @return uid for current user
     */
    @JavascriptInterface
    public int getUserId() {
        return config.getDeviceId();
    }

    /**
     * javascript interface for language
     * @return language of the device
     */
    @JavascriptInterface
    public String getLanguage() {
        return config.getLanguage();
    }

    /**
     * javascript interface to notify Game end
     */
    @JavascriptInterface
    public void outGame() {
        listener.onOutGame();
    }

    /**
     * javascript interface to notify that Bridge is about to close
     */
    @JavascriptInterface
    public void close() {
        listener.onClose();
    }


}
