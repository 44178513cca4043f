/*
 * Plays a campaign's video from a single URL by choosing an ExoPlayer media source from the
 * content type inferred from that URL. Landing-page details come from a DirectVideoAdTracker
 * created for the same campaign. The player, playback and reward-progress counting belong to the
 * VideoAdManager base class, which replay drives after rewinding.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.exoplayer2.VideoCacheUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

class DirectVideoAdManager extends VideoAdManager<DirectVideoAdTracker> {
    private String videoUrl;

    DirectVideoAdManager(BuzzCampaign campaign, String videoUrl) {
        super(campaign);
        this.videoUrl = videoUrl;
        // The getters below read videoAdTracker, so it is assigned here before any of them can be
        // called.
        videoAdTracker = new DirectVideoAdTracker(campaign);
    }

    @Override
    MediaSource createMediaSource(Context context) {
        // This bandwidth-metered data source factory feeds only the HLS branch; files of other
        // types are read through the video cache data source instead.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        Uri mp4VideoUri = Uri.parse(videoUrl);
        // The type is inferred from the URI, for example a ".m3u8" URL streams as HLS, while a
        // plain ".mp4" file URL falls to TYPE_OTHER and is read through the video cache.
        switch (Util.inferContentType(mp4VideoUri)) {
            case C.TYPE_HLS:
                HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mp4VideoUri);
                return hlsMediaSource;
            // Smooth Streaming and DASH get no source: they break out of the switch to the null
            // return, the same result as unknown types.
            case C.TYPE_SS:
            case C.TYPE_DASH:
                break;
            case C.TYPE_OTHER:
                CacheDataSourceFactory cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context);
                MediaSource mp4VideoSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mp4VideoUri);
                return mp4VideoSource;
            default:
                return null;
        }
        return null;
    }

    @Override
    String getLandingUrl() {
        return videoAdTracker.getLandingUrl();
    }

    @Override
    boolean isShowLandingPageOnOverlay() {
        return videoAdTracker.isShowLandingPageOnOverlay();
    }

    @Override
    void replay(Context context) {
        // Without a player nothing happens; otherwise playback restarts from position 0 and the
        // reward counter restarts with it.
        if (player != null) {
            player.seekTo(0);
            playPlayer();
            startRewardProgressCounter();
        }
    }
}
