/*
 * Extends the ExoPlayer PlayerView with a thumbnail, a shadow, a loading spinner, an overlay of
 * sound, landing, back and fullscreen buttons, and a ControllerView that holds the reward and
 * play-end controls. Most child views are looked up when the view is built, but the overlay
 * buttons exist only after initOverlayView has inflated one of three layouts. Every show, hide and
 * listener method does nothing while its target view is null. setPlayer moves the private video
 * and event listeners from the old player to the new one. Those listeners hide the thumbnail on
 * the first rendered frame, fit the aspect ratio to the video and keep the screen on during
 * playback.
 */
package com.zenvitec.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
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

public class BuzzPlayerView extends PlayerView {
    private ImageView thumbnailView;
    private View shadowView;
    private ImageView participatedCheckImageView;
    private ProgressBar loadingProgressbar;
    private ImageButton soundButton;
    private TextView landingButton;
    private ImageButton backButton;
    private ImageButton fullscreenButton;
    /**
     * This is null when the inflated layout has no controller, and then the tap handling in
     * initView is never installed.
     */
    private ControllerView controllerView;
    /**
     * This is off by default. While it is off, eventListener leaves the keep-screen-on setting
     * alone.
     */
    private boolean keepScreenOnWhilePlaying = false;
    /**
     * updateView reads this to decide whether to show the landing button when playback is not
     * finished.
     */
    private boolean isLandingButtonEnabled = false;

    public BuzzPlayerView(Context context) {
        super(context);
        initView();
    }

    public BuzzPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BuzzPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only one player at a time carries this view's listeners.
     */
    @Override
    public void setPlayer(Player player) {
        // Returning early for the same player stops the listeners from being added to it a second
        // time.
        if (getPlayer() == player) {
            return;
        }
        // The listeners are detached before super.setPlayer swaps the player, because getPlayer()
        // still returns the old one at this point.
        if (getPlayer() != null) {
            Player.VideoComponent oldVideoComponent = getPlayer().getVideoComponent();
            if (oldVideoComponent != null) {
                oldVideoComponent.removeVideoListener(videoListener);
            }
            getPlayer().removeListener(eventListener);
        }
        super.setPlayer(player);

        // The new player starts with the controller hidden. Clearing the player shows the
        // thumbnail again, since no frame is left on screen.
        if (player != null) {
            hideController();
            Player.VideoComponent newVideoComponent = getPlayer().getVideoComponent();
            if (newVideoComponent != null) {
                newVideoComponent.addVideoListener(videoListener);
            }
            getPlayer().addListener(eventListener);
        } else {
            showThumbnail();
        }
    }

    /**
     * This runs after the PlayerView constructor, so these lookups find views in the layout the
     * superclass has already inflated.
     */
    private void initView() {
        thumbnailView = (ImageView) findViewById(R.id.buzz_exo_player_thumbnail);
        shadowView = findViewById(R.id.buzz_exo_player_shadow);
        participatedCheckImageView = (ImageView) findViewById(R.id.buzz_exo_player_participated_check);
        loadingProgressbar = (ProgressBar) findViewById(R.id.buzz_exo_player_loading_progressbar);
        controllerView = findViewById(R.id.buzz_exo_controller_layout);
        if (controllerView != null) {
            // The touch handler turns a DOWN followed by an UP into a click, but only when a
            // controller is in use and a player is attached. Otherwise it returns false so the
            // event passes on.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getUseController() && getPlayer() != null) {
                        // Returning true on DOWN claims the gesture, so the matching UP reaches
                        // this listener.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            v.setPressed(true);
                            return true;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            // View was acted upon.
                            if (v.isPressed()) {
                                // Click only when the touch did not just move focus to the view
                                boolean performClick = !v.isFocusable() || !v.isFocusableInTouchMode() || v.isFocused() || !v.requestFocus();
                                if (performClick) {
                                    v.performClick();
                                }
                                // The pressed state is cleared whether or not a click fired, so
                                // the view never stays stuck as pressed.
                                v.setPressed(false);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // A tap shows a hidden controller. A visible controller is hidden only when
            // hide-on-touch is enabled, and otherwise the tap does nothing.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!controllerView.isShown()) {
                        showController();
                    } else if (getControllerHideOnTouch()) {
                        hideController();
                    }
                }
            });
        }
    }

    /**
     * This must be called before the sound, landing, back or fullscreen methods have any effect.
     * Any button that the chosen layout lacks stays null.
     */
    public void initOverlayView(OverlayType type) {
        int overlayId;
        switch (type) {
            case Fullscreen:
                overlayId = R.layout.ad_exo_simple_player_fullscreen_overlay_layout;
                break;
            case Landscape:
                overlayId = R.layout.ad_exo_simple_player_lockscreen_landscape_overlay_layout;
                break;
            case Vertical:
            // Vertical and any unlisted value both use the vertical lockscreen layout.
            default:
                overlayId = R.layout.ad_exo_simple_player_lockscreen_vertical_overlay_layout;
        }
        // The overlay layout is inflated into the PlayerView's overlay frame, so the lookups below
        // find its buttons in this view's tree.
        inflate(getContext(), overlayId, getOverlayFrameLayout());

        soundButton = (ImageButton) findViewById(R.id.buzz_exo_player_sound_button);
        landingButton = (TextView) findViewById(R.id.buzz_exo_player_landing_button);
        backButton = (ImageButton) findViewById(R.id.buzz_exo_player_back_button);
        fullscreenButton = (ImageButton) findViewById(R.id.buzz_exo_player_fullscreen_button);

        if (soundButton != null) {
            soundButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Volume can only be set on a SimpleExoPlayer, so for other player types the
                    // click is ignored. Muting sets the volume to 0.0f and unmuting restores it to
                    // 1.0f, so a previous volume such as 0.5f is not kept.
                    if (getPlayer() instanceof SimpleExoPlayer) {
                        SimpleExoPlayer player = (SimpleExoPlayer) getPlayer();
                        if (VideoUtils.isMuted(player)) {
                            player.setVolume(1.0f);
                        } else {
                            player.setVolume(0.0f);
                        }
                        updateSoundButton();
                    }
                }
            });
        }
    }

    /**
     * This switches between the play-end state and the playing state. In the play-end state the
     * end layout and thumbnail show and the play controls, description and landing button hide.
     * The sound icon is refreshed in both branches.
     */
    public void updateView() {
        if (VideoUtils.isVideoFinished(getPlayer())) {
            showPlayEndLayout();
            hidePlayControlButtonLayout();
            hideDescription();
            hideLandingButton();
            showThumbnail();
        } else {
            hidePlayEndLayout();
            showPlayControlButtonLayout();
            showDescription();
            // The playing branch never hides the landing button; setLandingButtonEnabled(false)
            // does that.
            if (isLandingButtonEnabled) {
                showLandingButton();
            }
        }
        updateSoundButton();
    }

    /**
     * The icon follows the player's mute state, so this must be called again whenever the volume
     * changes outside the sound button.
     */
    public void updateSoundButton() {
        if (soundButton != null && getPlayer() != null) {
            if (VideoUtils.isMuted(getPlayer())) {
                soundButton.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ico_volume_off));
            } else {
                soundButton.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ico_volume_on));
            }
        }
    }

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The content frame is looked up on each size change instead of being held in a field.
            AspectRatioFrameLayout contentFrame = (AspectRatioFrameLayout) findViewById(R.id.exo_content_frame);
            if (contentFrame != null) {
                // The display ratio is the width times the pixel ratio, divided by the height. For
                // example, 1920x1080 with square pixels gives about 1.78, and 640x480 with a pixel
                // ratio of 1.5 gives 2.0. A height of 0 falls back to 1 so the division cannot
                // fail.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                contentFrame.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // The thumbnail stays up until real video is drawn, which avoids a black frame while
            // loading.
            hideThumbnail();
        }
    };

    private final Player.EventListener eventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (keepScreenOnWhilePlaying) {
                // The screen is kept on only while play is requested and playback has not ended.
                // Pausing or reaching the end releases it.
                setKeepScreenOn(playWhenReady && playbackState != Player.STATE_ENDED);
            }
        }
    };

    /**
     * The new setting takes effect at once from the current player state instead of waiting for
     * the next state change. Turning it off, or having no player, clears keep-screen-on.
     */
    public void setKeepScreenOnWhilePlaying(boolean keepScreenOnWhilePlaying) {
        this.keepScreenOnWhilePlaying = keepScreenOnWhilePlaying;
        Player player = getPlayer();
        setKeepScreenOn(
                (keepScreenOnWhilePlaying && player != null)
                        && player.getPlayWhenReady()
                        && (player.getPlaybackState() != Player.STATE_ENDED));
    }

    /**
     * The overlay buttons are only set by initOverlayView, so a listener passed before that call
     * is dropped.
     */
    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setOnLandingButtonClickListener(OnClickListener listener) {
        if (landingButton != null) {
            landingButton.setOnClickListener(listener);
        }
    }

    private void hideLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(GONE);
        }
    }

    private void showLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(VISIBLE);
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

    public void setOnFullscreenButtonClickListener(OnClickListener listener) {
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(listener);
        }
    }

    public void showFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(VISIBLE);
        }
    }

    public void hideFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(GONE);
        }
    }

    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(VISIBLE);
        }
    }

    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
    }

    public void showSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(VISIBLE);
        }
    }

    public void hideSoundButton() {
        if (soundButton != null) {
            soundButton.setVisibility(GONE);
        }
    }

    /**
     * The flag is kept even when no landing button exists yet, so updateView can honour it later.
     */
    public void setLandingButtonEnabled(boolean landingButtonEnabled) {
        isLandingButtonEnabled = landingButtonEnabled;
        if (landingButton != null) {
            landingButton.setVisibility(isLandingButtonEnabled ? VISIBLE : GONE);
        }
    }

    public void showOverlayFrameLayout() {
        FrameLayout frameLayout = getOverlayFrameLayout();
        if (frameLayout != null) {
            frameLayout.setVisibility(VISIBLE);
        }
    }

    public void hideOverlayFrameLayout() {
        FrameLayout frameLayout = getOverlayFrameLayout();
        if (frameLayout != null) {
            frameLayout.setVisibility(GONE);
        }
    }

    /**
     * The ControllerView bar's maximum is REWARD_PROGRESSBAR_MAX (1000), so progress is given in
     * thousandths.
     */
    public void setRewardProgress(int progress) {
        if (controllerView != null) {
            controllerView.setRewardProgress(progress);
        }
    }

    public void setTimeLeftForRewardText(String text) {
        if (controllerView != null) {
            controllerView.setTimeLeftForRewardText(text);
        }
    }

    public void showIncentiveCheck() {
        if (controllerView != null) {
            controllerView.showIncentiveCheck();
        }
    }

    public void hideIncentiveCheck() {
        if (controllerView != null) {
            controllerView.hideIncentiveCheck();
        }
    }

    public void setOnGotoButtonClickListener(OnClickListener listener) {
        if (controllerView != null) {
            controllerView.setOnGotoButtonClickListener(listener);
        }
    }

    public void setOnReplayButtonClickListener(OnClickListener listener) {
        if (controllerView != null) {
            controllerView.setOnReplayButtonClickListener(listener);
        }
    }

    public void hideReplayButtonInPlayEndLayout() {
        if (controllerView != null) {
            controllerView.hideReplayButtonInPlayEndLayout();
        }
    }

    public void showReplayButtonInPlayEndLayout() {
        if (controllerView != null) {
            controllerView.showReplayButtonInPlayEndLayout();
        }
    }

    public void showPlayControlButtonLayout() {
        if (controllerView != null) {
            controllerView.showPlayControlButtonLayout();
        }
    }

    public void hidePlayControlButtonLayout() {
        if (controllerView != null) {
            controllerView.hidePlayControlButtonLayout();
        }
    }

    public void showPlayEndLayout() {
        if (controllerView != null) {
            controllerView.showPlayEndLayout();
        }
    }

    public void hidePlayEndLayout() {
        if (controllerView != null) {
            controllerView.hidePlayEndLayout();
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (controllerView != null) {
            controllerView.setDescriptionText(descriptionText);
        }
    }

    public void showDescription() {
        if (controllerView != null) {
            controllerView.showDescription();
        }
    }

    public void hideDescription() {
        if (controllerView != null) {
            controllerView.hideDescription();
        }
    }

    public void showTimeLeftForRewardText() {
        if (controllerView != null) {
            controllerView.showTimeLeftForRewardText();
        }
    }

    public void hideTimeLeftForRewardText() {
        if (controllerView != null) {
            controllerView.hideTimeLeftForRewardText();
        }
    }

    public void setControlLayoutBackgroundColor(int color) {
        if (controllerView != null) {
            controllerView.setBackgroundColor(color);
        }
    }

    public void showThumbnail() {
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the thumbnail's space in the layout, unlike the GONE used by most hide
     * methods here.
     */
    public void hideThumbnail() {
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.INVISIBLE);
        }
    }

    public enum OverlayType {
        Fullscreen,
        Landscape,
        Vertical
    }
}
