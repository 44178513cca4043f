/*
 * Wraps a caller-supplied WebView for card content. It installs a chrome client, shared settings,
 * the "CardView" JavaScript bridge, and a WebViewClient that keeps http and https in the view and
 * hands other schemes to apps. Both clients write the shared pageLoaded and progress fields, and
 * the package-private getters read them. An optional PageLoadListener receives start, progress,
 * html-loaded and finish events. Full-screen custom views, such as video, are swapped into the
 * container while the WebView is hidden, and onBackPressed closes such a view first.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.LogHelper;

import java.net.URISyntaxException;

public class CardViewWebWrapper {
    static final String TAG = CardViewWebWrapper.class.getName();

    private WebView webView;
    private FrameLayout container;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private CustomViewChromeClient chromeClient;
    private CustomViewListener customViewListener;

    private boolean pageLoaded;
    private int progress = 0;

    private PageLoadListener pageLoadListener;

    /**
     * chromeClient is created before setupWebView, which registers it. The listener must be
     * non-null, because the custom-view callbacks call it without a check.
     */
    public CardViewWebWrapper(Context context, WebView webView, FrameLayout container, CustomViewListener listener) {
        this.webView = webView;
        this.container = container;

        this.chromeClient = new CustomViewChromeClient();
        this.customViewListener = listener;
        setupWebView(context, webView);
    }

    @SuppressWarnings("deprecation")
    private void setupWebView(Context context, WebView webView) {
        webView.setWebChromeClient(chromeClient);
        WebSettings webSettings = BuzzUtils.getCommonWebSettings(webView.getSettings());

        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach CardViewWebInterface through the global name "CardView".
        webView.addJavascriptInterface(new CardViewWebInterface(context), "CardView");
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The setter exists from API 16, and false keeps file URLs from reading content of other
        // origins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // From API 21 the default blocks http resources on https pages; ALWAYS_ALLOW loads them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(webViewClient);
    }

    /**
     * As a field initializer this is assigned before the constructor body runs, so setupWebView
     * installs a non-null client.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Set when about:blank finishes; the next real page then clears history, so Back cannot
        // return to the blank page or to anything before it.
        private boolean clearHistoryPending = false;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogHelper.d(TAG, "webView shouldOverrideUrlLoading");

            final Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();

            if ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)) {
                // Returning false lets the WebView load http and https itself.
                return false;
            } else if ("intent".equalsIgnoreCase(scheme)) {
                Intent intent = null;
                try {
                    // Adding BROWSABLE and clearing the component and selector means the intent
                    // can only reach activities that accept browsable links, not a component named
                    // inside the page's URI.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    view.stopLoading();
                    // NEW_TASK lets startActivity work even when the view's context is not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (final ActivityNotFoundException | URISyntaxException e) {
                    // fall through to the fallback URL or market page
                }

                // intent is still null here if parsing failed, and then the fallback returns
                // false.
                return handleIntentFallback(view, intent);
            } else {
                // Other schemes, such as tel or market, go to ACTION_VIEW; if no app takes them,
                // false lets the WebView try to load them.
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        // Tries the browser_fallback_url extra first, loaded in this view only if it is http or
        // https. Otherwise it opens the store details page for the intent's package: an intent for
        // package p with no usable extra opens details?id=p. That path returns true even if no
        // store app exists, so the WebView never loads the intent URI; false is returned only when
        // neither option applies.
        private boolean handleIntentFallback(final WebView view, final Intent intent) {
            if (intent == null) {
                return false;
            }

            String fallbackUrl;
            if ((fallbackUrl = intent.getStringExtra("browser_fallback_url")) != null
                    && ("http".equalsIgnoreCase(Uri.parse(fallbackUrl).getScheme())
                    || "https".equalsIgnoreCase(Uri.parse(fallbackUrl).getScheme()))) {
                view.loadUrl(fallbackUrl);
                return true;
            } else if ((fallbackUrl = intent.getPackage()) != null) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fallbackUrl)));
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only logs; pageLoaded and progress are left as they were.
            LogHelper.d(TAG, "webView onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank loads are ignored, so clearing the view does not reset state or notify
            // the listener.
            if ("about:blank".equals(url)) {
                return;
            }

            LogHelper.d(TAG, "webView onPageStarted : url : " + url);
            if (pageLoadListener != null) {
                pageLoadListener.onStart();
            }
            pageLoaded = false;
            progress = 0;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // A finished about:blank only arms history clearing and is not reported as a finished
            // page.
            if ("about:blank".equals(url)) {
                clearHistoryPending = true;
                return;
            }

            if (clearHistoryPending) {
                LogHelper.d(TAG, "webView clearHistory");

                // The clear runs on the first real page after about:blank, so that page becomes
                // the start of history.
                webView.clearHistory();
                clearHistoryPending = false;
            }

            LogHelper.d(TAG, "webView onPageFinished");
            if (pageLoadListener != null) {
                pageLoadListener.onFinish();
            }
            // Mirrors the chrome client's 100% progress, in case onProgressChanged did not report
            // the last step.
            pageLoaded = true;
            progress = 100;
        }
    };

    @SuppressWarnings("deprecation")
    private class CustomViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            if (pageLoadListener != null) {
                pageLoadListener.onProgress(newProgress);
            }

            // Past 50% the page counts as loaded early. onHtmlLoaded fires on every update above
            // 50, so progress 60, 80 and 100 give three calls for one page.
            if (newProgress > 50) {
                pageLoaded = true;

                if (pageLoadListener != null) {
                    pageLoadListener.onHtmlLoaded();
                }
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogHelper.d(TAG, "onShowCustomView");
            super.onShowCustomView(view, callback);
            // A second custom view replaces the first: the old callback is told it is hidden and
            // its view is removed before the new one is added.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                container.removeView(customView);
                customView = null;
            }

            customViewListener.onShowCustomViewCalled();

            // The black backdrop fills the container while the WebView is hidden during
            // full-screen playback.
            view.setBackgroundColor(Color.BLACK);
            webView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {

            LogHelper.d(TAG, "onHideCustomView");
            super.onHideCustomView();
            // Guards against repeated hides, for example one from the back key followed by one
            // from the page, so the listener and callback run once per shown view.
            if (customView == null) {
                return;
            }

            customViewListener.onHideCustomViewCalled();

            webView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            container.removeView(customView);
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        public boolean hideCustomViewIfShown() {
            // The container's visibility marks a shown custom view, because onShowCustomView makes
            // it visible and onHideCustomView hides it.
            if (container.getVisibility() == View.VISIBLE) {
                LogHelper.d(TAG, "CardViewWebChromeClient onBackPressed");

                onHideCustomView();
                return true;
            }

            return false;
        }
    }

    public interface CustomViewListener {
        void onShowCustomViewCalled();

        void onHideCustomViewCalled();
    }

    /**
     * Returns true when Back was used to close a full-screen view, so the caller should not handle
     * it further.
     */
    public boolean onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");

        if (chromeClient != null) {
            return chromeClient.hideCustomViewIfShown();
        }

        return false;
    }

    public interface PageLoadListener {
        void onStart();

        void onHtmlLoaded();

        void onProgress(int progress);

        void onFinish();
    }

    boolean isPageLoaded() {
        return pageLoaded;
    }

    void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    int getProgress() {
        return progress;
    }
}
