// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
