// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; here only source (loading) failures occur. */
public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
