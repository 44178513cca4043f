// Stand-in for the YouTube Android Player API: not served by any registry; only the members this project calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A view that hosts a player. It draws nothing: initialize() hands a player that plays nothing
 * (or fails with INVALID_API_KEY for an empty key) on the main thread.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void initialize(final String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (apiKey == null || apiKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INVALID_API_KEY);
                    return;
                }
                listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                    @Override
                    public void setPlayerStyle(PlayerStyle style) {
                    }

                    @Override
                    public void loadVideo(String videoId) {
                    }

                    @Override
                    public void release() {
                    }
                }, false);
            }
        });
    }
}
