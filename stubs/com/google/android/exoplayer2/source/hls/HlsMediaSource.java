// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream (an m3u8 playlist). */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long getDurationMs() {
        return C.TIME_UNSET;
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            // The stand-in player reads no data, so the source of it is not kept.
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
