// Stand-in for the YouTube Android Player API: not served by any registry; only the members this project calls.
package com.google.android.youtube.player;

/**
 * A player handed to {@link OnInitializedListener#onInitializationSuccess}.
 */
public interface YouTubePlayer {
    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    void release();
}
