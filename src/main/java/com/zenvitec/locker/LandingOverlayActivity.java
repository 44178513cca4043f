/*
 * Shows one landing URL, passed as the KEY_URL extra, in a full-screen WebView that can appear
 * over the lock screen. onCreate sets the window flags and title feature before super.onCreate. It
 * then builds a black RelativeLayout holding the WebView and a top-left "×" button that finishes
 * the activity. The WebView keeps http(s) navigation in place only until a page has finished, and
 * after that only for that same URL; any other link goes to BuzzLocker.landing while the activity
 * stays open. A load error hides the WebView and shows a centred message instead.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;

public class LandingOverlayActivity extends Activity {
  static final String logTag = LandingOverlayActivity.class.getName();
  public final static String KEY_URL = "url";

  String url;
  String loadedUrl;

  RelativeLayout rootLayout;

  WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // FLAG_SHOW_WHEN_LOCKED lets the window draw above the keyguard, and FLAG_DISMISS_KEYGUARD
    // removes a non-secure keyguard. requestWindowFeature has to run before any setContentView,
    // which here happens later, in loadLandingPage.
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    LogHelper.d(logTag, "onCreate");

    url = getIntent().getStringExtra(KEY_URL);
    // With a null or empty extra the activity finishes before any view is built, so webView stays
    // null; this is why onPause and onResume check it.
    if (TextUtils.isEmpty(url)) {
      LogHelper.e(logTag, "empty url");
      finish();
    } else {
      loadLandingPage(url);
    }
  }

  private void loadLandingPage(String url) {
    // createContentView assigns webView and rootLayout, and configureWebView and showNetworkError
    // both depend on them, so this call must come first.
    setContentView(createContentView());
    configureWebView();
    webView.loadUrl(url);
  }

  private void configureWebView() {
    WebSettings webSettings = BuzzUtils.getCommonWebSettings(webView.getSettings());
    webView.setFocusableInTouchMode(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setVerticalScrollBarEnabled(false);

    webSettings.setDefaultTextEncodingName("UTF-8");
    // SDK_INT > 15 means API 16 and up, where these two file-URL setters exist. SDK_INT > 20 means
    // API 21 and up, where setMixedContentMode exists.
    if (Build.VERSION.SDK_INT > 15) {
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      webSettings.setAllowFileAccessFromFileURLs(false);
    }
    if (Build.VERSION.SDK_INT > 20) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String scheme = Uri.parse(url).getScheme();
        // Trace: before the first onPageFinished, loadedUrl is null, so redirects during the
        // initial load stay inside the WebView. After page A finishes, a link to A reloads in
        // place, while a link to B goes to openLanding. Non-http schemes always go to openLanding.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
          // 이미 로드된 URL이면 Webview 생성 안함
          if (TextUtils.isEmpty(loadedUrl) || url.equals(loadedUrl)) {
            return false;
          }
        }

        return openLanding(url);
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogHelper.d(logTag, "onReceivedError:" + description + Integer.toString(errorCode));
        // Any error reported to this callback replaces the page with the message; nothing retries
        // the load.
        showNetworkError();
      }

      @Override
      public void onPageFinished(WebView webView, String url) {
        LogHelper.d(logTag, "onPageFinished:" + url);
        // Records the last finished URL, which is what shouldOverrideUrlLoading compares links
        // against.
        loadedUrl = url;
        super.onPageFinished(webView, url);
      }
    });
  }

  private void showNetworkError() {
    // INVISIBLE keeps the WebView's layout slot, and the message is added on top, centred
    // vertically at full width.
    webView.setVisibility(View.INVISIBLE);
    TextView textView = new TextView(LandingOverlayActivity.this);
    textView.setText(LocalString.get("network_error_close_and_retry"));
    textView.setTextColor(Color.parseColor("#ffffff"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    int padding = DrawingUtils.dipToPixel(LandingOverlayActivity.this, 16);
    textView.setPadding(padding, padding, padding, padding);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    rootLayout.addView(textView, layoutParams);
  }

  private boolean openLanding(String url) {
    BuzzLocker.getInstance().landing(url);
    // Returning true stops the WebView from loading the URL itself; BuzzLocker handles it and this
    // activity is not finished.
    return true;
  }

  private View createContentView() {
    rootLayout = new RelativeLayout(this);
    rootLayout.setBackgroundColor(Color.BLACK);
    webView = new WebView(this);
    webView.setBackgroundColor(Color.BLACK);
    rootLayout.addView(
        webView, new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));

    TextView closeButton = new TextView(this);
    closeButton.setText("×");
    closeButton.setTextColor(Color.parseColor("#999999"));
    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
    int padding = DrawingUtils.dipToPixel(this, 16);
    closeButton.setPadding(padding, padding, padding, padding);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rootLayout.addView(
        closeButton, closeButtonParams);
    return rootLayout;
  }

  @Override
  protected void onPause() {
    LogHelper.d(logTag, "onPause");
    if (webView != null) {
      webView.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    LogHelper.d(logTag, "onResume");
    if (webView != null) {
      webView.onResume();
    }
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    LogHelper.d(logTag, "onDestroy");
    super.onDestroy();
  }
}
