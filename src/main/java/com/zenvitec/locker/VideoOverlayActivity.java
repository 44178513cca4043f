/*
 * Plays a video campaign's ad in a fullscreen activity that can appear over the lock screen.
 * onCreate looks up the campaign by the intent's id in the active pool, takes the VideoAdManager
 * from its video presenter and builds a fullscreen player wrapper. It makes that wrapper the
 * manager's current view and then lays out the screen for the display type from the intent. In the
 * landing-page mode the player sits above a WebView showing the landing URL, and back or the
 * fullscreen button switch between that split and landscape. Lifecycle calls pause and resume the
 * player and WebView, and onDestroy detaches the wrapper from the manager.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.model.KeyguardManager;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;

public class VideoOverlayActivity extends Activity {
    public static final String TAG = "VideoOverlayActivity";
    public static final String KEY_CAMPAIGN_ID = "KEY_CAMPAIGN_ID";
    public static final String KEY_SHORT_ACTION_DESCRIPTION = "KEY_SHORT_ACTION_DESCRIPTION";
    public static final String KEY_DISPLAY_TYPE = "KEY_DISPLAY_TYPE";

    public enum OverlayDisplayType {
        PORTRAIT_FULLSCREEN,
        LANDSCAPE_FULLSCREEN,
        PORTRAIT_WITH_LANDINGPAGE,
    }

    /**
     * A vertical layout always plays portrait fullscreen. Otherwise a landing button selects the
     * portrait split with the landing page, and its absence selects landscape.
     */
    public static OverlayDisplayType getOverlayDisplayType(CreativeVideo.LayoutType layoutType, boolean hasLandingButton) {
        if (layoutType == CreativeVideo.LayoutType.VERTICAL) {
            return OverlayDisplayType.PORTRAIT_FULLSCREEN;
        }

        if (hasLandingButton) {
            return OverlayDisplayType.PORTRAIT_WITH_LANDINGPAGE;
        }

        return OverlayDisplayType.LANDSCAPE_FULLSCREEN;
    }

    private BuzzCampaign campaign;

    private VideoAdViewWrapper videoViewWrapper;
    private WebView webView;
    private FullscreenBackHandler backHandler;
    private VideoAdManager adManager;

    private OverlayDisplayType displayType;

    /**
     * Cleared when back leaves the activity, so the onPause that follows does not pause the
     * player. onResume sets it again.
     */
    private boolean active = true;

    @Override
    public void onCreate(Bundle state) {
        // initialize window properties

        if (Build.VERSION.SDK_INT >= 26) {
            KeyguardManager keyguardManager = new KeyguardManager(this);
            keyguardManager.tryDismissKeyguardForOreo();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Window features must be requested before setContentView, which runs at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Sticky immersive mode is only set on API 19 and above, so on those versions swiped-in
        // bars hide again by themselves.
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // initialize components

        super.onCreate(state);

        LogHelper.d(TAG, "onCreate");

        Intent intent = getIntent();

        // When finish is called inside onCreate, only onDestroy runs afterwards, and it checks
        // adManager for null. A missing extra reads as -1.
        long campaignId = intent.getLongExtra(KEY_CAMPAIGN_ID, -1);
        CampaignPool campaignPool = BuzzLocker.getInstance().getCampaignPool();
        campaign = campaignPool.getActiveCampaign(campaignId);

        if (campaign == null) {
            finish();
            return;
        }

        CampaignPresenter presenter = campaign.getCampaignPresenter();

        if (!(presenter instanceof VideoCampaignPresenter)) {
            finish();
            return;
        }

        VideoCampaignPresenter videoPresenter = (VideoCampaignPresenter) presenter;

        adManager = videoPresenter.getVideoAdManager();
        if (adManager == null) {
            finish();
            return;
        }

        // valueOf throws if the extra is missing or does not name a constant.
        displayType = OverlayDisplayType.valueOf(intent.getStringExtra(KEY_DISPLAY_TYPE));
        videoViewWrapper = adManager.makeVideoAdViewWrapper(this, VideoAdManager.PlaceType.FULLSCREEN);
        videoViewWrapper.setDescriptionText(intent.getStringExtra(KEY_SHORT_ACTION_DESCRIPTION));
        videoViewWrapper.setControlLayoutBackgroundColor(Color.parseColor("#8F000000"));
        videoViewWrapper.hideShadowView();
        videoViewWrapper.setUseController(true);
        videoViewWrapper.setKeepScreenOnWhilePlaying(true);

        // The new wrapper becomes the manager's current view, and onDestroy detaches this same
        // wrapper.
        adManager.switchVideoAdViewWrapper(videoViewWrapper);
        adManager.setVolume(1.f);

        videoViewWrapper.setOnLandingButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.landing(adManager.getLandingUrl());
            }
        });

        // The goto button behaves the same as the landing button.
        videoViewWrapper.setOnGotoButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.landing(adManager.getLandingUrl());
            }
        });

        videoViewWrapper.setOnReplayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adManager.replay(VideoOverlayActivity.this);
            }
        });

        // The player's back button is routed through onBackPressed, so the landing-page mode's
        // handler also applies to it.
        videoViewWrapper.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setContentView(createContentView());
    }

    private View createContentView() {
        // Only the landing-page mode returns its own layout. Landscape and portrait fullscreen
        // fall through to the bare player, and portrait fullscreen sets no orientation here.
        switch (displayType) {
            case LANDSCAPE_FULLSCREEN:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                break;
            case PORTRAIT_WITH_LANDINGPAGE:
                videoViewWrapper.showFullscreenButton();

                LinearLayout layout = new LinearLayout(this);
                layout.setBackgroundColor(Color.BLACK);
                layout.setOrientation(LinearLayout.VERTICAL);

                int width = DeviceUtils.getPortraitScreenSize(this).x;

                // 0.5625 is 9/16, giving a 16:9 player. Example: a width of 1080 gives 607.5,
                // which truncates to 607.
                layout.addView(videoViewWrapper.getPlayerView(), new LinearLayout.LayoutParams(
                    width, (int)(width * 0.5625f)));

                webView = new WebView(this);
                configureWebView(webView);
                webView.loadUrl(adManager.getLandingUrl());

                layout.addView(webView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

                // In landscape, back returns to the portrait split. In portrait, back clears
                // active and leaves through the platform handler, bypassing this class's override
                // to avoid recursion.
                backHandler = new FullscreenBackHandler() {
                    @Override
                    public void onBackRequested() {
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            setFullscreen(false);
                        } else {
                            active = false;
                            VideoOverlayActivity.super.onBackPressed();
                        }
                    }
                };

                videoViewWrapper.setOnFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFullscreen(true);
                    }
                });

                return layout;
            default:
                break;
        }

        // Both fullscreen modes enable the landing button on the player itself.
        videoViewWrapper.setLandingButtonEnabled(true);

        View view = videoViewWrapper.getPlayerView();
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * Only reached in the landing-page mode, where webView has been created. Landscape hides and
     * pauses the page. Portrait restores the 16:9 player, shows and resumes the page, and disables
     * the player's landing button.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            videoViewWrapper.setLandingButtonEnabled(true);
            videoViewWrapper.hideFullscreenButton();
            // LinearLayout params are used because the player's parent in this mode is the
            // LinearLayout from createContentView.
            videoViewWrapper.getPlayerView().setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

            webView.setVisibility(View.GONE);
            webView.onPause();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoViewWrapper.setLandingButtonEnabled(false);
            videoViewWrapper.showFullscreenButton();

            int width = DeviceUtils.getPortraitScreenSize(this).x;
            videoViewWrapper.getPlayerView().setLayoutParams(new LinearLayout.LayoutParams(
                width, (int)(width * 0.5625f)));

            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    private void configureWebView(WebView wv) {
        WebSettings webSettings = BuzzUtils.getCommonWebSettings(wv.getSettings());

        wv.setFocusableInTouchMode(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setVerticalScrollBarEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // File-URL cross access is turned off from API 16. Mixed-content mode is set from API 21,
        // where the setting exists.
        if (Build.VERSION.SDK_INT > 15) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > 20) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https load inside the WebView. Any other scheme is handed to
                // BuzzLocker.landing with the campaign's preferred browser, and returning true
                // stops the WebView from loading it.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                return openLanding(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogHelper.d(TAG, "onReceivedError:" + description + Integer.toString(errorCode));

                // Every load error shows a retry toast, including errors for subresources reported
                // here.
                Toast.makeText(VideoOverlayActivity.this, LocalString.get("network_error_retry"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.d(TAG, "onPageFinished:" + url);

                super.onPageFinished(view, url);
            }
        });
    }

    private boolean openLanding(String url) {
        BuzzLocker.getInstance().landing(url, campaign.getPreferredBrowser());

        return true;
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");

        super.onPause();

        // Skipped after back has cleared active, so leaving does not pause the player.
        if (active) {
            adManager.pausePlayer();
        }

        if (webView != null) {
            webView.onPause();
        }

        // Any loading indicator still showing is hidden whenever the activity pauses.
        if (videoViewWrapper != null) {
            videoViewWrapper.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // backHandler exists only in the landing-page mode; the other modes leave directly.
        if (backHandler != null) {
            backHandler.onBackRequested();
        } else {
            active = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        active = true;
        LogHelper.d(TAG, "onResume");

        super.onResume();
        // Playback restarts on every resume, including the first one after onCreate.
        adManager.playPlayer();

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");

        if (adManager != null) {
            adManager.detachVideoAdViewWrapper(videoViewWrapper);
        }

        super.onDestroy();
    }


    private interface FullscreenBackHandler {
        void onBackRequested();
    }

}
