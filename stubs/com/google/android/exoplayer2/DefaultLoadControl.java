// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** Buffering settings (kept; the stand-in player buffers for a short fixed time). */
public class DefaultLoadControl implements LoadControl {
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;

    private final DefaultAllocator allocator;
    private final int bufferForPlaybackMs;

    private DefaultLoadControl(DefaultAllocator allocator, int bufferForPlaybackMs) {
        this.allocator = allocator;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
    }

    public DefaultAllocator getAllocator() {
        return allocator;
    }

    public int getBufferForPlaybackMs() {
        return bufferForPlaybackMs;
    }

    public static final class Builder {
        private DefaultAllocator allocator;
        private int bufferForPlaybackMs = DEFAULT_BUFFER_FOR_PLAYBACK_MS;

        public Builder setAllocator(DefaultAllocator allocator) {
            this.allocator = allocator;
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(allocator, bufferForPlaybackMs);
        }
    }
}
