/*
 * Drives an ExoPlayer SimpleExoPlayer and its BuzzPlayerView for a lockscreen video ad, and turns
 * player and device events into calls on a presenter that decides what happens next. Each subclass
 * inflates a layout, assigns playerView, calls initListeners and fills mediaSource in
 * initMediaSource. After that, initPlayer creates the player, loadMedia prepares it, and
 * resumePlayer or pausePlayer flip playWhenReady. A player listener caches the last playWhenReady
 * and playback state so that presenter events fire only on changes. Audio focus, call state and a
 * reward-progress ticker pause the player, change its volume or redraw it. releasePlayer drops
 * both the player and the view.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.AdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.exoplayer2.BuzzPlayerView;
import com.zenvitec.exoplayer2.VideoUtils;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.LocalString;
import com.zenvitec.locker.VideoAdManager;
import com.zenvitec.locker.VideoOverlayActivity;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Base view that plays a video ad.
 */
public abstract class VideoAdView<T extends CampaignItemContract.VideoAdPresenter> extends AdView<T> implements CampaignItemContract.VideoAdView<T> {

    /**
     * Both listeners are optional and set through the public setters. When one is null, the
     * matching notify method skips it.
     */
    private VideoAdManager.OnPlayStateChangeListener playStateChangeListener;
    private AutoPlayResultListener autoPlayResultListener;
    /**
     * The last playWhenReady seen by the player listener, so pause and resume events fire only
     * when it changes.
     */
    private boolean playing = false;
    /**
     * The last playback state seen. It starts at IDLE, so onShow treats a player that was never
     * prepared as a first play. handlePlaybackStateChange reads it before overwriting it.
     */
    private int playbackState = Player.STATE_IDLE;

    /**
     * Focus changes are ignored while the player is muted. A permanent or transient loss pauses
     * playback, and a duckable loss sets volume 0.5. Regaining focus sets volume 1.0 but never
     * resumes playback by itself.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (VideoUtils.isMuted(player)) {
                        return;
                    }
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        pausePlayer();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        pausePlayer();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        setPlayerVolume(0.5f);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        setPlayerVolume(1.0f);
                    }
                }
            };

    /**
     * Receives pushed call-state callbacks once registered by
     * setPhoneStateListenerOnListenCallState. It shares pauseOnCallState with the polling
     * runnable.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            pauseOnCallState(state);
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Set by the subclass's initMediaSource. It stays null for stream types DirectVideoAdView does
     * not play, and null drives the no-autoplay and first-play-failure paths.
     */
    protected MediaSource mediaSource;

    /**
     * Created by initPlayer and nulled by releasePlayer, so every method that guards on null does
     * nothing before and after that span.
     */
    protected SimpleExoPlayer player;
    protected BuzzPlayerView playerView;

    /**
     * Each handler is non-null only while its ticker runs. The runnables re-post only while their
     * handler is set, so nulling it ends the loop.
     */
    private Handler rewardProgressHandler = null;
    private Handler phoneStateHandler = null;

    /**
     * Polling fallback for call state. It reads TelephonyManager every 500 ms and pauses during a
     * ringing or active call.
     */
    private final Runnable phoneStateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once releasePlayer has nulled playerView, even if the ticker
            // was never stopped.
            if (playerView == null) {
                return;
            }

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telephonyManager.getCallState();
            pauseOnCallState(callState);
            if (phoneStateHandler != null) {
                phoneStateHandler.postDelayed(phoneStateCheckRunnable, 500);
            }
        }
    };

    /**
     * Every 100 ms, passes the total duration and the current position, both in milliseconds, to
     * the presenter.
     */
    private final Runnable rewardProgressRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.onRewardProgressTick(player.getDuration(), player.getCurrentPosition());
            if (rewardProgressHandler != null) {
                rewardProgressHandler.postDelayed(rewardProgressRunnable, 100);
            }
        }
    };

    public VideoAdView(Context context) {
        super(context);
    }

    /**
     * Autoplay is possible only when a media source was built. The show counts as a first play
     * while the player has not yet left STATE_IDLE.
     */
    @Override
    public void onShow() {
        LogHelper.d("VideoAdView", "onShow");
        boolean shouldAutoPlay = mediaSource != null;
        boolean isPlayerFirstPlay = playbackState == Player.STATE_IDLE;
        presenter.handleAutoPlay(shouldAutoPlay, isPlayerFirstPlay);
    }

    /**
     * The watched position is reported before the base class tears down. The player must still
     * exist at this point, so this runs before releasePlayer.
     */
    @Override
    public void onDestroy() {
        presenter.trackPlayTime(player.getCurrentPosition());
        super.onDestroy();
    }

    @Override
    public void onLanding() {
        presenter.landing(getContext());
    }

    /**
     * Call only after playerView is assigned. The go-to button and onLanding both lead to
     * presenter.landing.
     */
    protected void initListeners() {
        playerView.setOnGotoButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.landing(getContext());
            }
        });

        playerView.setOnReplayButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onPlayerReplay();
            }
        });
    }

    /**
     * The player is built on the application context and starts at volume 0.
     */
    @Override
    public void initPlayer() {
        player = createPlayer(context.getApplicationContext());
        setPlayerVolume(0);

        // handlePlayWhenReadyChange runs before handlePlaybackStateChange. A resume from IDLE is
        // therefore judged by the state ExoPlayer reports, before playbackState is updated.
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Callbacks may still arrive after releasePlayer has nulled the field, so they are
                // dropped.
                if (player == null) {
                    return;
                }

                handlePlayWhenReadyChange(playWhenReady, playbackState);
                handlePlaybackStateChange(playWhenReady, playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LogHelper.d("VideoAdView", "onPlayerError : " + error.getMessage());
                presenter.onPlayerError(context.getApplicationContext());
            }
        });

        playerView.setPlayer(player);
    }

    /**
     * Presenter events fire only on a real state change. For example, IDLE to BUFFERING calls
     * onBufferingStart, and BUFFERING to READY calls onBufferingStop. A repeated READY callback
     * does nothing, for instance one caused only by toggling playWhenReady. The finished check is
     * also made only on a change.
     */
    private void handlePlaybackStateChange(boolean playWhenReady, int state) {
        if (state != playbackState) {
            if (VideoUtils.isVideoFinished(player)) {
                presenter.onPlayerFinished(player.getCurrentPosition());
            }

            if (state == Player.STATE_BUFFERING) {
                presenter.onBufferingStart();
            }

            // loading to anything else
            if (playbackState == Player.STATE_BUFFERING) {
                presenter.onBufferingStop();
            }
        }

        // The state is stored last, so the checks above compare against the previous state.
        playbackState = state;
    }

    /**
     * Turns playWhenReady flips into onPlayerPause, with the position, or onPlayerResume. A resume
     * while the player is still IDLE is the first play: with no media source it reports a failure,
     * otherwise onFirstPlay.
     */
    private void handlePlayWhenReadyChange(boolean playWhenReady, int state) {
        if (playWhenReady != playing) {
            if (!playWhenReady) {
                presenter.onPlayerPause(player.getCurrentPosition());
            } else {
                presenter.onPlayerResume();
                if (state == Player.STATE_IDLE) {
                    if (mediaSource == null) {
                        presenter.onFailureAtFirstPlay();
                    } else {
                        presenter.onFirstPlay(getContext().getApplicationContext());
                    }
                }
            }
        }
        playing = playWhenReady;
    }

    /**
     * Does nothing before initPlayer or after releasePlayer. The player view is refreshed after
     * each volume change.
     */
    @Override
    public void setPlayerVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
            if (playerView != null) {
                playerView.updateView();
            }
        }
    }

    /**
     * Prepares the player with whatever initMediaSource left in mediaSource, so initMediaSource
     * must run first.
     */
    @Override
    public void loadMedia() {
        if (player != null) {
            player.prepare(mediaSource);
        }
    }

    @Override
    public void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Seeks to 0 and sets playWhenReady. The listener fires onPlayerResume only if playback had
     * been paused.
     */
    @Override
    public void replayPlayer() {
        if (player != null) {
            player.seekTo(0);
            resumePlayer();
        }
    }

    @Override
    public void showLoading() {
        playerView.showLoading();
    }

    @Override
    public void hideLoading() {
        playerView.hideLoading();
    }

    /**
     * Focus is requested only while sound is on, which matches the focus listener's early return
     * when the player is muted.
     */
    @Override
    public void requestAudioFocus() {
        if (player != null && !VideoUtils.isMuted(player)) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void abandonAudioFocus() {
        // Runs even when no focus was ever requested.
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * A second call while the counter is running starts no second loop. The first tick runs at
     * once, then every 100 ms on the looper of the thread that created the Handler.
     */
    @Override
    public void startRewardProgressCounter() {
        if (rewardProgressHandler == null) {
            rewardProgressHandler = new Handler();
            rewardProgressHandler.post(rewardProgressRunnable);
        }
    }

    @Override
    public void stopRewardProgressCounter() {
        // Removes any pending tick and nulls the handler, so a tick that is already running does
        // not post again.
        if (rewardProgressHandler != null) {
            rewardProgressHandler.removeCallbacksAndMessages(null);
            rewardProgressHandler = null;
        }
    }

    @Override
    public void startPhoneStateCheckTicker() {
        // A second call starts no second loop. The first check runs at once, then every 500 ms.
        if (phoneStateHandler == null) {
            phoneStateHandler = new Handler();
            phoneStateHandler.post(phoneStateCheckRunnable);
        }
    }

    @Override
    public void stopPhoneStateCheckTicker() {
        // Clears pending checks and nulls the handler, so the runnable stops re-posting.
        if (phoneStateHandler != null) {
            phoneStateHandler.removeCallbacksAndMessages(null);
            phoneStateHandler = null;
        }
    }

    @Override
    public void setPhoneStateListenerOnListenNone() {
        // Unregisters the call-state callbacks. A RuntimeException thrown here is printed and
        // ignored.
        try {
            DeviceUtils.setPhoneStateListener(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPhoneStateListenerOnListenCallState() {
        try {
            DeviceUtils.setPhoneStateListener(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            // Fall back to polling the call state.
            startPhoneStateCheckTicker();
        }
    }

    @Override
    public void invokePlayStateChangeListenerOnFinished() {
        if (playStateChangeListener != null) {
            playStateChangeListener.onFinished();
        }
    }

    @Override
    public void showController() {
        playerView.showController();
    }

    @Override
    public void hideController() {
        playerView.hideController();
    }

    @Override
    public void updatePlayerView() {
        playerView.updateView();
    }

    @Override
    public void setUseController(boolean shouldUseController) {
        playerView.setUseController(shouldUseController);
    }

    @Override
    public void hideOverlayFrameLayout() {
        playerView.hideOverlayFrameLayout();
    }

    @Override
    public void showParticipatedCheckImageView() {
        playerView.showParticipatedCheckImageView();
    }

    @Override
    public void notifyAutoPlayResultListener(AutoplayState autoplayState) {
        if (autoPlayResultListener != null) {
            autoPlayResultListener.onResult(autoplayState);
        }
    }

    @Override
    public void updateRewardProgress(int rewardDuration, long timeLeftForRewardInSeconds,
                                     boolean isRewardCompleted) {
        // Nothing is drawn once the player or its view has been released.
        if (player == null || playerView == null) {
            return;
        }
        // A reward duration of 3 seconds or less hides the whole reward UI. Once the reward is
        // completed, the description is cleared as well.
        if (rewardDuration <= 3) {
            playerView.setRewardProgress(0);
            playerView.hideIncentiveCheck();
            playerView.hideTimeLeftForRewardText();
            if (isRewardCompleted) {
                playerView.setDescriptionText("");
            }
            return;
        }

        // A completed reward fills the bar to 1000, shows the check and the completion text, and
        // skips the progress math.
        if (isRewardCompleted) {
            playerView.setRewardProgress(1000);
            playerView.showIncentiveCheck();
            playerView.hideTimeLeftForRewardText();
            playerView.setDescriptionText(LocalString.get("participate_completed"));
            return;
        }

        // Progress is scaled to 0..1000.
        long currentPosition = player.getCurrentPosition();
        final int RewardProgress = 1000;
        // Full scale is reached one second before rewardDuration. For example, rewardDuration 11
        // and position 5000 ms give 5000 / 10000 * 1000 = 500. Later positions are clamped to 1000
        // below.
        float percent = (float) currentPosition / ((rewardDuration - 1) * 1000) * RewardProgress;
        if (percent > 1000) {
            percent = 1000;
        }

        playerView.setRewardProgress((int) percent);

        // Negative remaining time shows as 0. formatElapsedTime renders, for example, 75 seconds
        // as 01:15.
        String timeForRewardString =
                DateUtils.formatElapsedTime(timeLeftForRewardInSeconds < 0 ? 0 : timeLeftForRewardInSeconds);

        playerView.hideIncentiveCheck();
        playerView.showTimeLeftForRewardText();
        playerView.setTimeLeftForRewardText(timeForRewardString);
    }

    public void setPlayStateChangeListener(VideoAdManager.OnPlayStateChangeListener listener) {
        this.playStateChangeListener = listener;
    }

    public void setAutoplayResultListener(AutoPlayResultListener listener) {
        this.autoPlayResultListener = listener;
    }

    @Override
    public void releasePlayer() {
        LogHelper.d("VideoAdView", "releasePlayer");
        // A second call returns at once. The null playerView afterwards also stops the phone
        // polling loop.
        if (player == null) return;

        player.release();
        player = null;
        playerView.setPlayer(null);
        playerView = null;
    }

    @Override
    public void startVideoOverlayActivity(BuzzCampaign campaign, CreativeVideo creativeVideo, boolean showLandingPageOnOverlay) {
        // Does nothing once the player has been released.
        if (player == null || playerView == null) {
            return;
        }

        try {
            // Passes the display type (via toString), the campaign id and the short action
            // description as extras. If no activity can handle the intent, this is only logged.
            VideoOverlayActivity.OverlayDisplayType overlayDisplayType =
                    VideoOverlayActivity.getOverlayDisplayType(creativeVideo.getLayoutType(), showLandingPageOnOverlay);
            Intent intent = new Intent(activity, BuzzLocker.getInstance().getVideoOverlayActivityClass());
            intent.putExtra("KEY_DISPLAY_TYPE", overlayDisplayType.toString());
            intent.putExtra("KEY_CAMPAIGN_ID", campaign.getId());
            intent.putExtra("KEY_SHORT_ACTION_DESCRIPTION", creativeVideo.getShortActionDescription());
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.d("VideoAdView", "ActivityNotFoundException VideoOverlayActivity");
        }
    }

    private SimpleExoPlayer createPlayer(Context context) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // The allocator trims its memory on reset. DefaultLoadControl keeps 5 to 10 s of media
        // buffered and starts playback once 2.5 s is buffered, or 5 s after a rebuffer.
        DefaultAllocator allocator = new DefaultAllocator(true, 16646144);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(
            context,
            trackSelector,
            new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(5 * 1000, 10 * 1000,
                    2500, 5000)
                .createDefaultLoadControl()
        );
        return player;
    }

    private void pauseOnCallState(int callState) {
        // A ringing or off-hook call pauses playback. Returning to idle does not resume it, so
        // playback stays paused until something else resumes it.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                pausePlayer();
                break;
        }
    }

    /**
     * Receives the autoplay outcome passed to notifyAutoPlayResultListener.
     */
    public interface AutoPlayResultListener {
        void onResult(AutoplayState result);
    }
}
