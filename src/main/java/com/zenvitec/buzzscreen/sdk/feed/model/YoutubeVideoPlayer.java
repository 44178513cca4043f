/*
 * Wraps a YouTube player view so VideoPlayerActivity can use it as a VideoPlayer. The constructor
 * creates the view, sends a GET to videoUrl through FeedHttpRequest.requestUrl, and then starts
 * asynchronous initialization with the API key, with this object as the listener. Playback is
 * driven by the success callback: it stores the player, sets the minimal style and loads videoId,
 * so load() has nothing to do. destroy releases the player only if initialization succeeded.
 */
package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.view.View;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.VideoPlayerActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeVideoPlayer implements VideoPlayerActivity.VideoPlayer, YouTubePlayer.OnInitializedListener {
    static final String logTag = YoutubeVideoPlayer.class.getSimpleName();

    YouTubePlayerView playerView;
    YouTubePlayer player;
    String videoId;

    public YoutubeVideoPlayer(Context context, String videoUrl, String videoId, String apiKey) {
        playerView = new YouTubePlayerView(context);
        this.videoId = videoId;
        // The response is not read: requestUrl queues the GET with null listeners, so it is sent
        // and then dropped.
        FeedHttpRequest.requestUrl(videoUrl);
        playerView.initialize(apiKey, this);
    }

    @Override
    public void load() {
        // Playback starts once the player has been initialized.
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void destroy() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        LogHelper.d(logTag, "onInitializationSuccess()");
        // player stays null until this callback runs, and destroy relies on that to skip release.
        player = youTubePlayer;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        player.loadVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // On failure only the result name is logged, so no video plays and destroy does nothing.
        LogHelper.w(logTag, youTubeInitializationResult.name());
    }
}
