/*
 * Shows a battery-optimization guide as a bottom sheet, with a web page as the main content and
 * formatted text as the fallback. onCreate fetches shared stores from the BuzzLocker lock screen
 * provider. onCreateView binds the views, and setupViews then wires the close button, fills the
 * fallback text, starts loading a guide URL built from config and device details, and arms a
 * 6-second timer. The WebViewClient callbacks and that timer share the pageLoaded flag. If the
 * page has not finished when the timer fires, or the newer error callback runs, the web view is
 * stopped and replaced by the text. Dismissal is forwarded to an optional listener.
 */
package com.zenvitec.buzzscreen.sdk.battery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.locker.BuzzLocker;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class BatteryOverlayGuideDialogFragment extends BottomSheetDialogFragment {
    /**
     * Global name under which page scripts reach JavaScriptInterface, for example to call
     * getIconBase64.
     */
    public static final String INTERFACE_NAME = "BuzzScreen";

    private ConfigPreferenceStore configPreferenceStore;
    private ParamsBuilder paramsBuilder;
    private WebView webView;
    private ProgressBar loadingProgress;
    private TextView fallbackText;
    private Button closeButton;

    private DialogInterface.OnDismissListener dismissListener;

    public static BatteryOverlayGuideDialogFragment getInstance() {
        return new BatteryOverlayGuideDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because buildGuideUrl reads the guide page URL from
        // configPreferenceStore.
        configPreferenceStore = BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore();
        paramsBuilder = BuzzLocker.getInstance().getLockScreenProvider().getParamsBuilder();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_battery_guide_bottom_sheet, container, false);
        closeButton = (Button) view.findViewById(R.id.close_button);
        webView = (WebView) view.findViewById(R.id.webview);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        fallbackText = (TextView) view.findViewById(R.id.fallback_text);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        LogHelper.d("BatteryGuideDialog", "onDestroyView");
        super.onDestroyView();
    }

    private void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryOverlayGuideDialogFragment.this.dismiss();
            }
        });
        // The text is filled before loading starts, so any later switch to the fallback shows
        // finished text; the timer is armed only after loadUrl has been issued.
        setGuideText();
        setupWebView();
        scheduleLoadTimeout();
    }

    // Set once the guide page has finished loading.
    boolean pageLoaded = false;

    private void setGuideText() {
        String appName = AppUtils.getApplicationName(getContext());
        // The app name is substituted into the resource string, and the result is parsed as HTML
        // so markup in the resource renders as styling.
        String text = getResources().getString(R.string.bs_battery_simple_guide_text, appName);
        fallbackText.setText(Html.fromHtml(text));
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface on the object are callable from the page.
        webView.addJavascriptInterface(new JavaScriptInterface(getContext()), INTERFACE_NAME);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation, including a redirect, counts as not loaded again until its
                // own finish callback.
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After this the pending timer leaves the page visible, because it only acts while
                // pageLoaded is false.
                pageLoaded = true;
                loadingProgress.setVisibility(View.GONE);
            }

            // This overload exists only from API 23, so on older devices the 6-second timer is the
            // only path to the fallback; the framework also calls it for failed subresources, not
            // just the main page.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                showFallbackText();
            }
        });

        String url = buildGuideUrl();
        LogHelper.d("BatteryGuideDialog", "webview url: " + url);
        loadingProgress.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void scheduleLoadTimeout() {
        // The Handler binds to the calling thread's looper, which is the main thread here because
        // this runs from onCreateView.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable is never removed, so it still fires after dismissal; isAdded keeps
                // it from touching the views of a detached fragment.
                if (!pageLoaded && isAdded()) {
                    showFallbackText();
                }
            }
        }, 6000); // page load time out : 6 sec
    }

    private void showFallbackText() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        fallbackText.setVisibility(View.VISIBLE);
    }

    private String buildGuideUrl() {
        // encodedPath inserts the configured URL without escaping, while each query value is
        // percent-encoded, for example language "en" and device_os "30" give
        // "?language=en&...&device_os=30".
        Uri guideUri = new Uri.Builder()
                .encodedPath(this.configPreferenceStore.getBatteryOptimizationGuidePageUrl())
                .appendQueryParameter("language", Locale.getDefault().getLanguage())
                .appendQueryParameter("manufacturer", Build.MANUFACTURER)
                .appendQueryParameter("device_name", Build.MODEL)
                .appendQueryParameter("app_name", AppUtils.getApplicationName(getContext()))
                .appendQueryParameter("device_os", String.valueOf(Build.VERSION.SDK_INT))
                .build();
        return guideUri.toString();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs first, then the caller's listener.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Passing null removes the listener, because onDismiss checks for null.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        dismissListener = l;
    }

    /**
     * Keeps the context only to read the application icon.
     */
    public static class JavaScriptInterface {
        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getIconBase64() {
            int iconId = context.getApplicationInfo().icon;
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            iconBitmap.recycle();
            return Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
    }
}
