/*
 * Plays a VAST video ad through ExoPlayer by wrapping a local content clip in an AdsMediaSource
 * whose ads come from an IMA ads loader. The constructor builds a VastVideoAdTracker from the
 * campaign and the opening tracking URLs, and the landing URL is the click URL given here. Overlay
 * display and the final landing beacon are left to that tracker. Releasing the player frees the
 * current IMA loader, and replay swaps in a fresh loader and media source before preparing the
 * same player again. The play-end layout's replay button is hidden.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.zenvitec.exoplayer2.VideoCacheUtils;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.List;

public class VastVideoAdManager extends VideoAdManager<VastVideoAdTracker> {
    private String adTagUrl;
    private String clickUrl;

    private ImaAdsLoader imaAdsLoader;

    /**
     * The opening tracking URLs become the tracker's beacon list, which addFinalLandingBeacon
     * later appends the final landing beacon to.
     */
    public VastVideoAdManager(BuzzCampaign ad, String adTagUrl, String clickUrl, List<String> openningTrackingUrls) {
        super(ad);
        this.adTagUrl = adTagUrl;
        this.clickUrl = clickUrl;
        this.videoAdTracker = new VastVideoAdTracker(ad, openningTrackingUrls);
    }

    @Override
    MediaSource createMediaSource(Context context) {
        // The content clip is read through a DefaultDataSourceFactory, while ad media further down
        // goes through the cache data source factory from VideoCacheUtils.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);

        // Each call creates a new loader and overwrites the field, so an older loader must be
        // released before this runs again, as replay does; releasePlayer only reaches the latest
        // one. adTagUrl is passed to buildForAdsResponse, which takes the ads response content
        // itself.
        imaAdsLoader = new ImaAdsLoader.Builder(context).buildForAdsResponse(adTagUrl);
        // This empty FrameLayout is handed to AdsMediaSource as the ad UI container and is not
        // attached to any view here.
        FrameLayout adPlayerView = new FrameLayout(context);
        Uri contentUri = Uri.fromFile(new File("//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4"));   // fadeout 처리된 video를 사용
        MediaSource contentMediaSource = mediaSourceFactory.createMediaSource(contentUri);
        CacheDataSourceFactory cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
        return new AdsMediaSource(contentMediaSource, cacheDataSourceFactory, imaAdsLoader, adPlayerView);
    }

    @Override
    void releasePlayer() {
        super.releasePlayer();
        // The loader is null until createMediaSource has run once.
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
        }
    }

    @Override
    void onAdFinished(String closeType) {
        // The final landing beacon is queued and sent before the base class handles the finish.
        videoAdTracker.addFinalLandingBeacon();
        super.onAdFinished(closeType);
    }

    @Override
    String getLandingUrl() {
        return clickUrl;
    }

    @Override
    boolean isShowLandingPageOnOverlay() {
        return videoAdTracker.isShowLandingPageOnOverlay();
    }

    @Override
    void replay(Context context) {
        // Replay does nothing when no player exists, and it reuses that player instead of building
        // a new one.
        if (player != null) {
            if (imaAdsLoader != null) {
                imaAdsLoader.release();
            }
            mediaSource = createMediaSource(context);
            player.prepare(mediaSource);
            playPlayer();
            startRewardProgressCounter();
        }
    }

    /**
     * PlayEndLayout의 다시보기 버튼을 숨긴다.
     * @param context
     * @param entryViewType
     * @return
     */
    @Override
    public VideoAdViewWrapper makeVideoAdViewWrapper(Context context, PlaceType entryViewType) {
        VideoAdViewWrapper videoAdViewWrapper = super.makeVideoAdViewWrapper(context, entryViewType);
        videoAdViewWrapper.hideReplayButtonInPlayEndLayout();
        return videoAdViewWrapper;
    }
}
