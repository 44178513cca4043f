/*
 * Wraps an inflated PlayerView, looks up its optional child views, and offers show/hide and
 * click-listener setters that do nothing when a view is absent. setPlayer attaches a Player and
 * registers two listeners: a video listener that fixes the aspect ratio and hides the thumbnail on
 * the first rendered frame, and an event listener that keeps the screen on while playing.
 * updateView switches between the playing layout and the play-end layout, using VideoUtils to
 * decide whether the video has finished. switchTargetViewWrapper moves one player from one wrapper
 * to another.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * A View Wrapper that contains a {@link PlayerView} and its additional views.
 */
public class VideoAdViewWrapper {
    /**
     * Upper bound of the reward progress bar, so setRewardProgress takes values from 0 to 1000;
     * 500 fills half the bar, and ProgressBar clamps values outside that range.
     */
    public static final int REWARD_PROGRESSBAR_MAX = 1000;
    private final Context context;
    private PlayerView playerView;
    private ImageView thumbnailView;
    private View shadowView;
    private View loadingProgressbar;
    private View participatedCheckImageView;
    private View controllerLayout;
    private View timeBarLayout;

    private ProgressBar rewardProgressbar;

    private View gotoButton;
    private View replayButton;

    private View playControlButtonLayout;
    private View playEndLayout;

    private TextView descriptionTextView;
    private TextView timeLeftForRewardTextView;
    private View incentiveCheckImageView;

    private View backButton;
    private View landingButton;
    private View fullscreenButton;
    private ImageButton soundButton;

    /**
     * Read by the event listener on every state change, so the keep-screen-on rule keeps tracking
     * playback after setKeepScreenOnWhilePlaying returns.
     */
    private boolean keepScreenOnWhilePlaying = false;
    /**
     * Remembered so that updateView can show the landing button again once playback is no longer
     * finished; updateView hides it whenever playback ends, whatever this flag says.
     */
    private boolean isLandingButtonEnabled = false;

    /**
     * layoutId is inflated into the PlayerView's overlay frame, so the caller's layout supplies
     * the views that are looked up after that step.
     */
    public VideoAdViewWrapper(Context context, int layoutId) {
        this.context = context;
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.ad_player_view, null);
        thumbnailView = playerView.findViewById(R.id.buzz_exo_player_thumbnail);
        shadowView = playerView.findViewById(R.id.buzz_exo_player_shadow);
        loadingProgressbar = playerView.findViewById(R.id.buzz_exo_player_loading_progressbar);
        participatedCheckImageView = playerView.findViewById(R.id.buzz_exo_player_participated_check);
        controllerLayout = playerView.findViewById(R.id.buzz_exo_controller_layout);
        timeBarLayout = playerView.findViewById(R.id.buzz_exo_controller_timebar_layout);
        rewardProgressbar = playerView.findViewById(R.id.buzz_exo_controller_reward_progressbar);
        gotoButton = playerView.findViewById(R.id.buzz_exo_controller_goto_button);
        replayButton = playerView.findViewById(R.id.buzz_exo_controller_replay_button);
        playControlButtonLayout = playerView.findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        playEndLayout = playerView.findViewById(R.id.buzz_exo_controller_play_end_layout);
        descriptionTextView = playerView.findViewById(R.id.buzz_exo_controller_description_text);
        timeLeftForRewardTextView = playerView.findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheckImageView = playerView.findViewById(R.id.buzz_exo_controller_incentive_check);

        rewardProgressbar.setMax(REWARD_PROGRESSBAR_MAX);

        // Touch and click handling is wired only when the layout has a controller layout, because
        // the click handler reads that view's visibility.
        if (controllerLayout != null) {
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent ev) {
                    // Touches are handled only when the controller is in use and a player is
                    // attached; otherwise false is returned and the event goes to default
                    // handling.
                    if (playerView.getUseController() && playerView.getPlayer() != null) {
                        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            view.setPressed(true);
                            return true;
                        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && view.isPressed()) {
                            // The click only fires when this touch did not just move focus to the view
                            boolean focusTaken = false;
                            // If this ACTION_UP gives the view focus, it counts as a focus change
                            // and not as a click, so performClick runs only when focus was not
                            // taken.
                            if (view.isFocusable() && view.isFocusableInTouchMode() && !view.isFocused()) {
                                focusTaken = view.requestFocus();
                            }
                            if (!focusTaken) {
                                view.performClick();
                            }
                            view.setPressed(false);
                            return true;
                        }
                    }

                    return false;
                }
            });

            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the controller while its layout is not visible on screen, and hides it
                    // only when PlayerView is set to hide the controller on touch; otherwise the
                    // click does nothing.
                    if (!controllerLayout.isShown()) {
                        playerView.showController();
                    } else if (playerView.getControllerHideOnTouch()) {
                        playerView.hideController();
                    }
                }
            });
        }

        // The overlay must be filled before the sound, landing, back and fullscreen buttons are
        // looked up, because those buttons may come from the caller's layout.
        FrameLayout overlayFrameLayout = getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            LayoutInflater.from(context).inflate(layoutId, overlayFrameLayout, true);
        }

        soundButton = (ImageButton) playerView.findViewById(R.id.buzz_exo_player_sound_button);
        landingButton = playerView.findViewById(R.id.buzz_exo_player_landing_button);
        backButton = playerView.findViewById(R.id.buzz_exo_player_back_button);
        fullscreenButton = playerView.findViewById(R.id.buzz_exo_player_fullscreen_button);

        if (soundButton != null) {
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a SimpleExoPlayer exposes its volume, so clicks do nothing for other
                    // players or when no player is attached.
                    if (playerView.getPlayer() instanceof SimpleExoPlayer) {
                        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) playerView.getPlayer();

                        // Toggles between full volume and silence; any nonzero volume counts as
                        // unmuted, so a volume of 0.5 becomes 0.0 on the next click.
                        if (VideoUtils.isMuted(simpleExoPlayer)) {
                            simpleExoPlayer.setVolume(1.0f);
                        } else {
                            simpleExoPlayer.setVolume(0.0f);
                        }

                        updateSoundButton();
                    }
                }
            });
        }
    }

    /**
     * Both wrappers may be null and passing the same wrapper twice does nothing; the new wrapper
     * gets the player before the old one lets it go, and the old one then shows its thumbnail.
     */
    public static void switchTargetViewWrapper(Player player, VideoAdViewWrapper currentTargetViewWrapper, VideoAdViewWrapper newTargetViewWrapper) {

        if (currentTargetViewWrapper == newTargetViewWrapper) {
            return;
        }
        if (newTargetViewWrapper != null) {
            newTargetViewWrapper.setPlayer(player);
        }

        if (currentTargetViewWrapper != null) {
            currentTargetViewWrapper.setPlayer(null);
        }
    }


    public Context getContext() {
        return context;
    }

    public void updateView() {
        // Finished playback shows the play-end layout and the thumbnail and hides the controls,
        // description and landing button; otherwise the reverse happens, and the landing button is
        // shown again only if it was enabled.
        if (VideoUtils.isVideoFinished(playerView.getPlayer())) {
            showPlayEndLayout();
            hidePlayControlButtonLayout();
            hideDescription();
            hideLandingButton();
            showThumbnail();
        } else {
            hidePlayEndLayout();
            showPlayControlButtonLayout();
            showDescription();
            if (isLandingButtonEnabled) {
                showLandingButton();
            }
        }
        updateSoundButton();
    }

    private void updateSoundButton() {
        // Needs both the button and an attached player; a player that is not a SimpleExoPlayer
        // counts as unmuted and gets the volume-on icon.
        if (soundButton != null && playerView.getPlayer() != null) {
            if (VideoUtils.isMuted(playerView.getPlayer())) {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_volume_off));
            } else {
                soundButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_volume_on));
            }
        }
    }

    public void setPlayer(Player player) {
        // Setting the same player again returns early, so listeners are never registered twice on
        // one player.
        if (playerView.getPlayer() == player) {
            return;
        }
        // Listeners are taken off the old player first, so its callbacks stop reaching this
        // wrapper once it is detached.
        if (playerView.getPlayer() != null) {
            Player.VideoComponent videoComponent = playerView.getPlayer().getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(videoListener);
            }
            playerView.getPlayer().removeListener(eventListener);
        }
        playerView.setPlayer(player);
        // A newly attached player starts with the controller hidden; detaching (null) shows the
        // thumbnail again so the view does not go blank.
        if (player != null) {
            playerView.hideController();
            Player.VideoComponent videoComponent = playerView.getPlayer().getVideoComponent();
            if (videoComponent != null) {
                videoComponent.addVideoListener(videoListener);
            }
            playerView.getPlayer().addListener(eventListener);
        } else {
            showThumbnail();
        }
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public void setKeepScreenOnWhilePlaying(boolean keepScreenOn) {
        keepScreenOnWhilePlaying = keepScreenOn;
        Player player = playerView.getPlayer();

        // Applies the rule to the current player state right away, since the event listener reacts
        // only to later state changes; with playWhenReady true and state STATE_ENDED, the screen
        // is not kept on.
        if (keepScreenOnWhilePlaying && player != null) {
            boolean keepScreenOn2 = (player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED);
            playerView.setKeepScreenOn(keepScreenOn2);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    private final Player.EventListener eventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (keepScreenOnWhilePlaying) {
                // The screen stays on while playback is requested and not ended, which includes
                // buffering; changes are ignored while the flag is off.
                boolean keepScreenOn = (playWhenReady && playbackState != Player.STATE_ENDED);
                playerView.setKeepScreenOn(keepScreenOn);
            }
        }
    };

    public void setOnBackButtonClickListener(View.OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }

    public void setOnLandingButtonClickListener(View.OnClickListener clickListener) {
        if (landingButton != null) {
            landingButton.setOnClickListener(clickListener);
        }
    }

    private void hideLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.GONE);
        }
    }

    private void showLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.VISIBLE);
        }
    }

    public void showShadowView() {
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void hideShadowView() {
        if (shadowView != null) {
            shadowView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingProgressbar != null) {
            loadingProgressbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingProgressbar != null) {
            loadingProgressbar.setVisibility(View.GONE);
        }
    }

    public void showParticipatedCheckImageView() {
        if (participatedCheckImageView != null) {
            participatedCheckImageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideParticipatedCheckImageView() {
        if (participatedCheckImageView != null) {
            participatedCheckImageView.setVisibility(View.GONE);
        }
    }

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            AspectRatioFrameLayout aspectRatioFrameLayout = playerView.findViewById(R.id.exo_content_frame);
            if (aspectRatioFrameLayout != null) {
                // Uses display width over height, scaled by the pixel aspect; 1280x720 with ratio
                // 1.0 gives about 1.78, and a zero height falls back to 1 to avoid dividing by
                // zero.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                aspectRatioFrameLayout.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // The thumbnail stays up until real video pixels are drawn, which avoids a black frame
            // between attaching the player and the first frame.
            hideThumbnail();
        }
    };

    public void setOnFullscreenButtonClickListener(View.OnClickListener clickListener) {
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(clickListener);
        }
    }

    public void showFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    public void showSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the visibility at once and also stores the flag for later calls to updateView.
     */
    public void setLandingButtonEnabled(boolean enabled) {
        isLandingButtonEnabled = enabled;
        if (landingButton != null) {
            landingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public View getPlayerView() {
        return playerView;
    }

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void showController() {
        playerView.showController();
    }

    public void hideController() {
        playerView.hideController();
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }

    public FrameLayout getOverlayFrameLayout() {
        return playerView.getOverlayFrameLayout();
    }

    public void showOverlayFrameLayout() {
        FrameLayout frameLayout = getOverlayFrameLayout();
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlayFrameLayout() {
        FrameLayout frameLayout = getOverlayFrameLayout();
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    public void setRewardProgress(int progress) {
        if (rewardProgressbar != null) {
            rewardProgressbar.setProgress(progress);
        }
    }

    public void setTimeLeftForRewardText(String text) {
        // Skips setText when the text is unchanged; String.equals is true only when the current
        // text is an equal String, so a text view that holds other CharSequence types is always
        // updated.
        if (timeLeftForRewardTextView != null && !text.equals(timeLeftForRewardTextView.getText())) {
            timeLeftForRewardTextView.setText(text);
        }
    }

    public void showIncentiveCheck() {
        if (incentiveCheckImageView != null) {
            incentiveCheckImageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideIncentiveCheck() {
        if (incentiveCheckImageView != null) {
            // INVISIBLE, not GONE, so the check image keeps its space and the surrounding layout
            // does not shift when it toggles.
            incentiveCheckImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnGotoButtonClickListener(View.OnClickListener clickListener) {
        if (gotoButton != null) {
            gotoButton.setOnClickListener(clickListener);
        }
    }

    public void setOnReplayButtonClickListener(View.OnClickListener clickListener) {
        if (replayButton != null) {
            replayButton.setOnClickListener(clickListener);
        }
    }

    public void hideReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
    }

    public void showReplayButtonInPlayEndLayout() {
        if (replayButton != null) {
            replayButton.setVisibility(View.VISIBLE);
        }
    }


    private void showPlayControlButtonLayout() {
        if (playControlButtonLayout != null) {
            playControlButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayControlButtonLayout() {
        if (playControlButtonLayout != null) {
            // The play-control and play-end layouts are hidden with INVISIBLE, so swapping between
            // them in updateView keeps their layout space fixed.
            playControlButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayEndLayout() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setDescriptionText(String text) {
        descriptionTextView.setText(text);
    }


    private void showDescription() {
        if (descriptionTextView != null) {
            descriptionTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDescription() {
        if (descriptionTextView != null) {
            descriptionTextView.setVisibility(View.GONE);
        }
    }

    public void showTimeLeftForRewardText() {
        if (timeLeftForRewardTextView != null) {
            timeLeftForRewardTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimeLeftForRewardText() {
        if (timeLeftForRewardTextView != null) {
            timeLeftForRewardTextView.setVisibility(View.GONE);
        }
    }

    public void setControlLayoutBackgroundColor(int color) {
        if (controllerLayout != null) {
            controllerLayout.setBackgroundColor(color);
        }
    }

    private void showThumbnail() {
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    private void hideThumbnail() {
        if (thumbnailView != null) {
            // INVISIBLE keeps the thumbnail's place in the layout, so showThumbnail can bring it
            // back without a relayout.
            thumbnailView.setVisibility(View.INVISIBLE);
        }
    }
}
