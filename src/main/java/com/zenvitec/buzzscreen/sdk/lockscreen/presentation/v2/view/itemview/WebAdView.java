/*
 * Shows one web ad creative on the lockscreen in a BuzzWebView, optionally over a background image
 * and with an optional ad-choice icon. The constructor inflates the layout and configures the web
 * view once. dispatchView then sizes the web view to the creative, loads the background and wires
 * the ad-choice click. loadWeb and clickWebView are called separately through the web-ad contract.
 * The web view is made unfocusable when the creative has no click URL, and clickWebView makes it
 * focusable only while a simulated click runs.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.BuzzWebView;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.ScreenImageLoader;

public class WebAdView extends AdView<CampaignItemContract.WebAdPresenter> implements CampaignItemContract.WebAdView {

    private final ImageView backgroundImage;
    private final BuzzWebView webView;
    private final ImageView adChoiceImage;
    /**
     * Replaced on each dispatch that shows a background; left as is when the background is hidden.
     */
    private ScreenImageLoader backgroundImageLoader;

    public WebAdView(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_rolling_web_ad, this, true);

        backgroundImage = (ImageView) findViewById(R.id.bs_background);
        webView = (BuzzWebView) findViewById(R.id.bs_webview);
        adChoiceImage = (ImageView) findViewById(R.id.bs_adchoice);

        configureWebView();
        enableWebDebugging();
    }

    private void configureWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Shared settings are applied first, then database storage is turned on and zoom off for
        // this view.
        WebSettings settings = BuzzUtils.getCommonWebSettings(webView.getSettings());
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
    }

    private void enableWebDebugging() {
        // Runs only when logging is enabled.
        if (LogHelper.isEnabled() == false) return;

        // The static call exists from KitKat on and applies to every WebView in the app process,
        // not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BuzzWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeWeb creative, boolean animate) {
        applySize(creative.getSizeType(), creative.getWidth(), creative.getHeight());
        // With no click URL the web view is made unfocusable. It is not set back to focusable here
        // when a URL is present.
        if (StringUtils.isEmpty(creative.getClickUrl())) {
            webView.setFocusable(false);
        }
        loadBackground(creative.getBackground(), creative.getSizeType(), animate);
        setupAdChoice(campaign.getPreferredBrowser(), creative.getAdchoiceUrl());
    }

    @Override
    public void loadWeb(String url) {
        webView.loadOnUpdate(url);
    }

    @Override
    public void clickWebView() {
        // Focus is enabled only for the span of the simulated click and then turned off again.
        webView.setFocusable(true);
        DeviceUtils.simulateClickEvent(webView);
        webView.setFocusable(false);
    }

    private void setupAdChoice(final String preferredBrowser, final String adchoiceUrl) {
        int imageResource = BuzzLocker.getInstance().getImageResourceOnAdchoice();
        // Hidden when the creative has no ad-choice URL or no icon resource is configured (0).
        if (StringUtils.isEmpty(adchoiceUrl) || imageResource == 0) {
            adChoiceImage.setVisibility(GONE);
        } else {
            adChoiceImage.setImageResource(imageResource);
            adChoiceImage.setVisibility(VISIBLE);
            adChoiceImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL and browser are captured when the icon is set up, so a later
                    // dispatch installs a new listener with new values.
                    BuzzLocker.getInstance().landing(adchoiceUrl, preferredBrowser);
                }
            });
        }
    }

    private void applySize(Creative.SizeType sizeType, int width, int height) {
        // Fullscreen creatives fill the parent, ignoring their own width and height.
        if (sizeType.equals(Creative.SizeType.FULLSCREEN)) {
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            int deviceWidth = metrics.widthPixels;
            // Other creatives fit a box of full screen width by 60% of the screen height, keeping
            // the creative's aspect ratio.
            int deviceHeight = (int) (metrics.heightPixels * 0.6);
            int finalWidth = deviceWidth;
            int finalHeight = deviceHeight;

            double deviceRatio = (double) deviceHeight / (double) deviceWidth;
            double webPageRatio = (double) height / (double) width;

            // For a 1080×1920 screen the box is 1080×1152 (ratio about 1.067). A 320×480 creative
            // (ratio 1.5) is taller, so it gets 1152 high and 1152 / 1.5 = 768 wide. A 300×250
            // creative (ratio about 0.833) falls to the other branch and gets 1080 × 0.833 = 900
            // high at full width.
            if (deviceRatio < webPageRatio) {
                LogHelper.d("WebAdView", "deviceRatio < webPageRatio");
                finalHeight = deviceHeight;
                finalWidth = (int)(deviceHeight / webPageRatio);
            } else {
                LogHelper.d("WebAdView", "deviceRatio >= webPageRatio");
                finalHeight = (int)(deviceWidth * webPageRatio);
                finalWidth = deviceWidth;
            }

            LogHelper.d("WebAdView", String.format("Webview size : %dpx x %dpx", finalWidth, finalHeight));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
            // The fitted web view is centered in the parent.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(layoutParams);
        }
    }

    private void loadBackground(String backgroundUrl, Creative.SizeType sizeType, boolean animate) {
        // Fullscreen creatives and creatives without a background URL get no background image.
        if (sizeType.equals(Creative.SizeType.FULLSCREEN) || StringUtils.isEmpty(backgroundUrl)) {
            backgroundImage.setVisibility(GONE);
        } else {
            backgroundImageLoader = new ScreenImageLoader(backgroundUrl, backgroundImage, animate);
            backgroundImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmpty());
            backgroundImageLoader.displayImage();
            backgroundImage.setVisibility(VISIBLE);
        }
    }
}
