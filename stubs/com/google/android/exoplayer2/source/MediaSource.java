// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** What to play: the stand-in keeps its URI and how long it plays (C.TIME_UNSET: the player's default). */
public interface MediaSource {
    Uri getUri();

    long getDurationMs();
}
