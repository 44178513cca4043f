// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that plays nothing: prepare goes idle -> buffering, and after a short buffering time either
 * ready (the "first frame" is reported) or, for a source it cannot open, an error and back to idle.
 * While ready and playWhenReady, the position runs with the clock (SystemClock.uptimeMillis) up to the
 * duration, where the player ends. Everything runs on the main looper. The duration comes from the
 * media source when it knows one (an ad's VAST duration), else from the system property
 * "standin.exoplayer.duration_ms" (15 s by default).
 */
public class SimpleExoPlayer implements ExoPlayer, Player.VideoComponent {
    static final long BUFFERING_MS = 300;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final List<String> PLAYABLE_SCHEMES =
            Arrays.asList("http", "https", "file", "content", "asset", "android.resource", "rawresource");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    /** Listener calls made from inside a listener wait until the running ones are done, in order. */
    private final ArrayDeque<Runnable> pendingNotifications = new ArrayDeque<>();

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    /** Clock time from which the position runs, or -1 while it stands still. */
    private long runningSinceMs = -1;
    private boolean firstFrameRendered;
    private boolean released;

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            onBuffered();
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            runningSinceMs = -1;
            setPlaybackState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        this.mediaSource = mediaSource;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        runningSinceMs = -1;
        firstFrameRendered = false;
        setPlaybackState(STATE_BUFFERING);
        handler.postDelayed(readyRunnable, BUFFERING_MS);
    }

    private void onBuffered() {
        if (durationMs == C.TIME_UNSET) {
            IOException failure = checkSource(mediaSource);
            if (failure != null) {
                final ExoPlaybackException error = ExoPlaybackException.createForSource(failure);
                notifyListeners(new Runnable() {
                    @Override
                    public void run() {
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    }
                });
                setPlaybackState(STATE_IDLE);
                return;
            }
            long sourceDuration = mediaSource.getDurationMs();
            durationMs = sourceDuration != C.TIME_UNSET && sourceDuration > 0 ? sourceDuration : defaultDurationMs();
        }
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            for (VideoListener listener : videoListeners) {
                listener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 1f);
                listener.onRenderedFirstFrame();
            }
        }
        setPlaybackState(STATE_READY);
        startClockIfPlaying();
    }

    private static IOException checkSource(MediaSource source) {
        if (source == null) {
            return new IOException("No media source");
        }
        Uri uri = source.getUri();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return new IOException("No media URI");
        }
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        if (!PLAYABLE_SCHEMES.contains(scheme)) {
            return new IOException("Unsupported URI: " + uri);
        }
        return null;
    }

    private static long defaultDurationMs() {
        try {
            return Long.parseLong(System.getProperty("standin.exoplayer.duration_ms", "15000"));
        } catch (NumberFormatException e) {
            return 15000;
        }
    }

    private void startClockIfPlaying() {
        if (playbackState == STATE_READY && playWhenReady && runningSinceMs < 0) {
            runningSinceMs = SystemClock.uptimeMillis();
            handler.postDelayed(endRunnable, Math.max(0, durationMs - positionMs));
        }
    }

    private void stopClock() {
        positionMs = getCurrentPosition();
        runningSinceMs = -1;
        handler.removeCallbacks(endRunnable);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        stopClock();
        this.playWhenReady = playWhenReady;
        startClockIfPlaying();
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long position) {
        if (released) {
            return;
        }
        stopClock();
        handler.removeCallbacks(readyRunnable);
        positionMs = Math.max(0, durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position);
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setPlaybackState(STATE_BUFFERING);
            handler.postDelayed(readyRunnable, BUFFERING_MS);
        } else if (playbackState == STATE_BUFFERING) {
            handler.postDelayed(readyRunnable, BUFFERING_MS);
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (runningSinceMs < 0) {
            return positionMs;
        }
        long position = positionMs + (SystemClock.uptimeMillis() - runningSinceMs);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        positionMs = getCurrentPosition();
        runningSinceMs = -1;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Player.VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.addIfAbsent(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.playbackState;
        notifyListeners(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void notifyListeners(Runnable notification) {
        boolean alreadyNotifying = !pendingNotifications.isEmpty();
        pendingNotifications.addLast(notification);
        if (alreadyNotifying) {
            return;
        }
        while (!pendingNotifications.isEmpty()) {
            pendingNotifications.peekFirst().run();
            pendingNotifications.removeFirst();
        }
    }
}
