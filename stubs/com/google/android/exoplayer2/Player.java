// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.video.VideoListener;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    VideoComponent getVideoComponent();

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    void release();

    interface VideoComponent {
        void addVideoListener(VideoListener listener);

        void removeVideoListener(VideoListener listener);
    }

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    abstract class DefaultEventListener implements EventListener {
    }
}
