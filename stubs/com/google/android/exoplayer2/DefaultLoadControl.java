// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** Buffering settings (not kept: the stand-in player buffers for a short fixed time). */
public class DefaultLoadControl implements LoadControl {
    private DefaultLoadControl() {
    }

    public static final class Builder {
        public Builder setAllocator(DefaultAllocator allocator) {
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
