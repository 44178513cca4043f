package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.model.YoutubeVideoPlayer;

/**
 * Plays a video content full screen. The intent carries the landing type ("EXTRA_LANDING_TYPE"),
 * the video id ("EXTRA_VIDEO_ID") and, as its data, the click URL with its macros filled. A
 * YOUTUBE_PLAYER landing plays in the YouTube player when the app names an API key (meta-data
 * {@link #META_YOUTUBE_API_KEY}); otherwise, and for OVERLAY, the click URL plays in a web view.
 */
public class VideoPlayerActivity extends Activity {
    public static final String EXTRA_LANDING_TYPE = "EXTRA_LANDING_TYPE";
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    public static final String META_YOUTUBE_API_KEY = "com.zenvitec.buzzscreen.sdk.YOUTUBE_API_KEY";

    public interface VideoPlayer {
        void load();

        View getPlayerView();

        void destroy();
    }

    private VideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LandingType landingType = (LandingType) getIntent().getSerializableExtra(EXTRA_LANDING_TYPE);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        Uri data = getIntent().getData();
        String videoUrl = data != null ? data.toString() : null;

        String apiKey = AppUtils.getMetaDataStringFromManifest(this, META_YOUTUBE_API_KEY);
        if (landingType == LandingType.YOUTUBE_PLAYER && !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(apiKey)) {
            videoPlayer = new YoutubeVideoPlayer(this, videoUrl, videoId, apiKey);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayer = new WebVideoPlayer(this, videoUrl);
        } else {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(videoPlayer.getPlayerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        videoPlayer.load();
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        super.onDestroy();
    }

    /**
     * Plays the video page of the click URL in a web view.
     */
    static class WebVideoPlayer implements VideoPlayer {
        private final WebView webView;
        private final String url;

        WebVideoPlayer(Context context, String url) {
            this.url = url;
            webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void load() {
            webView.loadUrl(url);
        }

        @Override
        public View getPlayerView() {
            return webView;
        }

        @Override
        public void destroy() {
            webView.destroy();
        }
    }
}
