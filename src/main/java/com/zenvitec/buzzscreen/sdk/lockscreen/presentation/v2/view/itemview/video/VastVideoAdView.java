/*
 * Plays a VAST ad through ExoPlayer's IMA extension on top of the shared video ad base.
 * initMediaSource turns the VAST response into an ImaAdsLoader and wraps a bundled local clip in
 * an AdsMediaSource. The player then plays the ad that the loader supplies. releasePlayer frees
 * the loader after the base has released the player. The end-of-play layout shows no replay
 * button.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.exoplayer2.VideoCacheUtils;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public abstract class VastVideoAdView extends VideoAdView<CampaignItemContract.VastVideoAdPresenter> implements CampaignItemContract.VastVideoAdView {
    /**
     * Built anew on each initMediaSource call and released in releasePlayer. It stays null until
     * media has been initialized.
     */
    private ImaAdsLoader imaAdsLoader;

    public VastVideoAdView(Context context) {
        super(context);
    }

    /**
     * The base setup runs first, then the replay button is hidden, so playerView must already be
     * assigned.
     */
    @Override
    public void initView() {
        super.initView();

        playerView.hideReplayButtonInPlayEndLayout();
    }

    @Override
    public void releasePlayer() {
        super.releasePlayer();

        // The loader is null when releasePlayer runs before any media source was built.
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
        }
    }

    /**
     * The argument here is the VAST response text, not a video path.
     */
    @Override
    public void initMediaSource(String adsResponse) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        // A new loader replaces any earlier one without releasing it here.
        imaAdsLoader = new ImaAdsLoader.Builder(context).buildForAdsResponse(adsResponse);

        // AdsMediaSource needs a content source. Here it is a clip bundled with the app, read
        // through the plain, uncached data source.
        Uri uri = Uri.fromFile(new File("//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4"));
        ExtractorMediaSource contentSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);

        // Ad media are loaded through the caching factory, unlike the content clip.
        CacheDataSourceFactory dataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);

        // A new FrameLayout that is not attached anywhere is passed as the ad UI view group.
        mediaSource = new AdsMediaSource(contentSource, dataSourceFactory, imaAdsLoader,
                new FrameLayout(context));
    }
}
