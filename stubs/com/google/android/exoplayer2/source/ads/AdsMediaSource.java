// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Content with ads inserted by an ads loader: the ad plays (for its own duration), else the content. */
public final class AdsMediaSource implements MediaSource {
    private final MediaSource contentMediaSource;
    private final AdsLoader adsLoader;

    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader,
                          ViewGroup adUiViewGroup) {
        this.contentMediaSource = contentMediaSource;
        this.adsLoader = adsLoader;
    }

    @Override
    public Uri getUri() {
        return contentMediaSource.getUri();
    }

    @Override
    public long getDurationMs() {
        long adDuration = adsLoader.getAdDurationMs();
        return adDuration != C.TIME_UNSET ? adDuration : contentMediaSource.getDurationMs();
    }
}
