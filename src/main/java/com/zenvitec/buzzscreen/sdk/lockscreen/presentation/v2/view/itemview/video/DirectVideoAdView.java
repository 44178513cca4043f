/*
 * Base for ads that play a video directly from a path or URL. initMediaSource chooses an ExoPlayer
 * MediaSource from the content type inferred from the URI. For types it does not play, it leaves
 * mediaSource null, and the base view then treats that as no autoplay.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.exoplayer2.VideoCacheUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public abstract class DirectVideoAdView extends VideoAdView<CampaignItemContract.DirectVideoAdPresenter> implements CampaignItemContract.DirectVideoAdView {
    public DirectVideoAdView(Context context) {
        super(context);
    }

    /**
     * Examples: a path ending in .m3u8 infers TYPE_HLS and streams through the plain, uncached
     * data source. A plain .mp4 infers TYPE_OTHER and is read through the caching factory.
     * SmoothStreaming, DASH and any unknown type yield null. onShow then passes shouldAutoPlay
     * false, and a resume from IDLE calls onFailureAtFirstPlay.
     */
    @Override
    public void initMediaSource(String videoPath) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);
        Uri uri = Uri.parse(videoPath);
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
            case C.TYPE_DASH:
                mediaSource = null;
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                CacheDataSourceFactory factory = VideoCacheUtils.makeCacheDataSourceFactory(context);
                mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
                break;
            default:
                mediaSource = null;
                break;
        }
    }
}
