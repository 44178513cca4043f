// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; here only source (loading) failures occur. */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
