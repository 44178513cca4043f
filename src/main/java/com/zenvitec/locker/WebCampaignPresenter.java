/*
 * Presents an HTML creative in a web view on the lock screen. getItemView builds the web view, an
 * ad choice view and a layout that is either full screen or a centered box scaled to the
 * creative's aspect ratio, with an optional background image behind it. The web view is held only
 * through a weak reference: onActivate loads the creative's HTML into it, onDeactivate clears it
 * for valid deactivations, and click either opens the click URL or simulates a tap inside the page
 * when there is no URL.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitec.buzzcore.model.BuzzWebView;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeJS;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

import java.lang.ref.WeakReference;

class WebCampaignPresenter extends CampaignPresenter<CreativeWeb> {
    private static final String logTag = WebCampaignPresenter.class.getSimpleName();
    /**
     * Starts as an empty reference so get() returns null before getItemView; only the most
     * recently created web view is tracked.
     */
    private WeakReference<BuzzWebView> webViewRef = new WeakReference<BuzzWebView>(null);

    WebCampaignPresenter(CreativeWeb creative) {
        super(creative);
    }

    @Override
    public View getItemView(final Activity activity, BuzzCampaign campaign, boolean useFadeIn) {
        BuzzWebView webView = createWebView(activity);
        View adChoiceView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());
        ViewGroup layout = createLayout(activity, creative, webView, adChoiceView);

        // Only non-fullscreen creatives with a background URL get a background image, inserted at
        // index 0 so it sits beneath the web view.
        if (!creative.getSizeType().equals(Creative.SizeType.FULLSCREEN) && !StringUtils.isEmpty(creative.getBackground())) {
            ImageView backgroundImageView = new ImageView(activity);

            backgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(backgroundImageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            screenImageLoader = new ScreenImageLoader(creative.getBackground(), backgroundImageView, useFadeIn);
            screenImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmpty());
            screenImageLoader.displayImage();
        }

        return layout;
    }

    @Override
    public void destroyItemView() {
    }

    private BuzzWebView createWebView(Context context) {
        BuzzWebView webView = BuzzWebView.create(context);
        webViewRef = new WeakReference<BuzzWebView>(webView);

        // Without a click URL the web view is made unfocusable; click briefly restores focus to
        // deliver a simulated tap.
        if (StringUtils.isEmpty(creative.getClickUrl())) {
            webView.setFocusable(false);
        }

        // Web content debugging is turned on only when logging is enabled and the API level is 19
        // or higher.
        if (LogHelper.isEnabled() && Build.VERSION.SDK_INT >= 19) {
            BuzzWebView.setWebContentsDebuggingEnabled(true);
        }

        return webView;
    }

    private void loadHtml(BuzzWebView webView, String html) {
        // A web view that was collected or never created is skipped without error.
        if (webView == null) {
            return;
        }
        webView.loadOnUpdate(html);
    }

    @Override
    public boolean canHandleClick() {
        // Always true, since a creative without a click URL is still handled by a simulated tap on
        // the page.
        return true;
    }

    @Override
    public void click(final Activity activity, final BuzzCampaign campaign) {
        String clickUrl = creative.getClickUrl();

        if (!StringUtils.isEmpty(clickUrl)) {
            // The URL is filled in with campaign data first; an "overlay" landing type opens it in
            // the landing overlay activity and falls back to regular landing with the campaign's
            // preferred browser if that activity is missing.
            clickUrl = BuzzLocker.getInstance().getParsedClickUrl(clickUrl, campaign);

            if ("overlay".equals(creative.getLandingType())) {
                Intent i = null;
                try {
                    i = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
                    i.putExtra("url", clickUrl);
                    activity.startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    LogHelper.d(logTag, "ActivityNotFoundException LandingOverlayActivity");
                    BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
                }
            } else {
                BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
            }
        } else {
            // JS creatives are flagged as click-simulating until the landing callback runs, which
            // clears the flag.
            if (creative instanceof CreativeJS) {
                ((CreativeJS)creative).setClickSimulating(true);
            }

            // Read into a local now, so the callback keeps a strong reference to the web view
            // until it runs.
            final BuzzWebView webView = webViewRef.get();

            BuzzLocker.getInstance().landing(new LandingHelper.LandingInterface() {
                @Override
                public void landing() {
                    // Focus is enabled only for the synthetic click and turned off again,
                    // restoring the unfocusable state set in createWebView.
                    if (webView != null) {
                        webView.setFocusable(true);
                        DeviceUtils.simulateClickEvent(webView);
                        webView.setFocusable(false);
                    }

                    if (creative instanceof CreativeJS) {
                        ((CreativeJS) creative).setClickSimulating(false);
                    }
                }
            });
        }
    }

    @Override
    public void onActivate() {
        loadHtml(webViewRef.get(), creative.getHtml());

        super.onActivate();
    }

    @Override
    public void onDeactivate(boolean isInvalid) {
        // An invalid deactivation leaves the loaded page in place; otherwise the page is cleared
        // by loading null.
        if (!isInvalid) {
            loadHtml(webViewRef.get(), null);
        }

        super.onDeactivate(isInvalid);
    }

    public ViewGroup createLayout(Context context, CreativeWeb creative, View webView, View adChoiceContainer) {
        RelativeLayout layout = new RelativeLayout(context);

        if (creative.getSizeType().equals(Creative.SizeType.FULLSCREEN)) {
            layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // In fullscreen the ad choice view is pinned to the screen's top-right corner.
            if (adChoiceContainer != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout.addView(adChoiceContainer, params);
            }
        } else {
            // The box is bounded by the portrait width and 60% of the portrait height and keeps
            // the creative's ratio. On a 1080x1920 screen the bounds are 1080x1152 (ratio about
            // 1.067); a 300x250 creative (0.833) is wider, so height becomes about 900 and the box
            // is 1080x900; a 300x600 creative (2.0) is taller, so width becomes 1152/2 = 576 and
            // the box is 576x1152.
            Point size = DeviceUtils.getPortraitScreenSize(context);

            int width = size.x;
            int height = (int) (size.y * 0.6);

            double deviceRatio = height / (double) width;

            double webPageRatio = creative.getHeight() / (double) creative.getWidth();

            if (deviceRatio < webPageRatio) {
                LogHelper.d(logTag, "deviceRatio < webPageRatio");

                width = (int) (height / (webPageRatio));
            } else {
                LogHelper.d(logTag, "deviceRatio >= webPageRatio");

                height = (int) (width * (webPageRatio));
            }

            LogHelper.d(logTag, String.format("Webview size : %dpx x %dpx", width, height));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // With an ad choice view, both views share a frame of the computed size, so the ad
                // choice sits at the top-right of the web content rather than of the screen.
                if (adChoiceContainer == null) {
                layout.addView(webView, params);
            } else {
                FrameLayout container = new FrameLayout(context);
                layout.addView(container, params);

                container.addView(webView);

                FrameLayout.LayoutParams adChoiceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adChoiceParams.gravity = Gravity.RIGHT | Gravity.TOP;
                container.addView(adChoiceContainer, adChoiceParams);
            }
        }
        return layout;
    }
}
