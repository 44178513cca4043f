// Stand-in for ExoPlayer 2's UI module (com.google.android.exoplayer2.ui): not served by any registry; only the
// members this project calls. It draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * A view for a player. Its constructor inflates the app's layout named "exo_player_view" into itself
 * (as the library lets an app replace that layout), then finds by name: "exo_content_frame" (an
 * AspectRatioFrameLayout), "exo_overlay" (a FrameLayout for the app's own views), "exo_controller"
 * (shown and hidden as the controller) and in it "exo_play" / "exo_pause" (start and pause playback;
 * only the one that applies is shown).
 */
public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final FrameLayout overlayFrameLayout;
    private final View controller;
    private final View playButton;
    private final View pauseButton;
    private Player player;
    private boolean useController = true;
    private boolean controllerHideOnTouch = true;

    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButtons();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getResources().getIdentifier("exo_player_view", "layout", context.getPackageName());
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        contentFrame = (AspectRatioFrameLayout) findByName("exo_content_frame");
        overlayFrameLayout = (FrameLayout) findByName("exo_overlay");
        controller = findByName("exo_controller");
        playButton = findByName("exo_play");
        pauseButton = findByName("exo_pause");
        if (playButton != null) {
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        if (player.getPlaybackState() == Player.STATE_ENDED) {
                            player.seekTo(0);
                        }
                        player.setPlayWhenReady(true);
                    }
                }
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                }
            });
        }
        updatePlayPauseButtons();
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updatePlayPauseButtons();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public boolean getControllerHideOnTouch() {
        return controllerHideOnTouch;
    }

    public void showController() {
        if (useController && controller != null) {
            updatePlayPauseButtons();
            controller.setVisibility(VISIBLE);
        }
    }

    public void hideController() {
        if (controller != null) {
            controller.setVisibility(GONE);
        }
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public void setResizeMode(int resizeMode) {
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    private void updatePlayPauseButtons() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE;
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
    }
}
