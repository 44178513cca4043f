/*
 * Drives an ExoPlayer video ad for a campaign: it builds the player and media source, binds the
 * player to a view wrapper, and reacts to each play or pause transition. On those transitions it
 * requests or abandons audio focus, starts or stops call-state watching and a reward progress
 * poller, and asks the campaign presenter to keep or turn off the screen. A first play from idle
 * goes through a click request, and only its success prepares the media source. While playing, a
 * 100 ms poller updates the reward bar and sends the postback once the position reaches the
 * tracker's minimum time. A subclass must set videoAdTracker and a wrapper must be set before
 * initializePlayer; releasePlayer tears the player down.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.exoplayer2.R;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.zenvitec.exoplayer2.VideoUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import org.json.JSONObject;

/**
 * The manager class for the video campaigns.
 * @param <T> The postback tracker.
 */
public abstract class VideoAdManager<T extends VideoAdTracker> {

    /**
     * Tag for LogHelper output: the fully qualified class name.
     */
    static final String logTag = VideoAdManager.class.getName();

    /**
     * The listener interface for receiving play state changes.
     */
    public interface OnPlayStateChangeListener {

        /**
         * Called when the playback of the media source has been finished.
         */
        void onFinished();
    }

    /**
     * The place type indicator to a screen where the video needs to be displayed.
     */
    public enum PlaceType {
        /**
         * The lock screen in portrait mode.
         */
        LOCKSCREEN_VERTICAL,
        /**
         * The lock screen in landscape mode.
         */
        LOCKSCREEN_LANDSCAPE,
        /**
         * The full screen.
         */
        FULLSCREEN
    }

    /**
     * Optional; while null, the finish event is dropped.
     */
    private OnPlayStateChangeListener onPlayStateChangeListener;
    /**
     * The view the player is currently bound to; switchVideoAdViewWrapper replaces it and
     * detachVideoAdViewWrapper clears it, so most uses check it for null.
     */
    protected VideoAdViewWrapper videoAdViewWrapper;
    /**
     * Created in initializePlayer and set to null in releasePlayer; the null checks throughout
     * treat null as released or not yet created.
     */
    protected SimpleExoPlayer player;
    /**
     * Built by the subclass during initializePlayer; null makes isPlayAvailable false and makes
     * playVideo show an error instead of preparing.
     */
    protected MediaSource mediaSource;
    /**
     * Never assigned in this class; a subclass must set it before player events, onShow or the
     * reward poller run, since they call it without a null check.
     */
    protected T videoAdTracker;
    /**
     * Registered with LISTEN_CALL_STATE when playback starts and with LISTEN_NONE on pause or
     * release; every reported state goes through handleCallState.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            handleCallState(state);

            super.onCallStateChanged(state, phoneNumber);
        }
    };
    /**
     * Supplies the presenter used for screen turn-off, the participation flag, and the id used to
     * remove the campaign from the pool.
     */
    protected BuzzCampaign campaign = null;

    public VideoAdManager(final BuzzCampaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Shared by the phone listener and the polling fallback. A ringing or off-hook call pauses;
     * idle does nothing, so the player stays paused after the call ends.
     */
    private void handleCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                pausePlayer();
                break;
        }
    }

    /**
     * Performs a click action against a video media source.
     *
     * @param context the application context
     * @param rewardOnClick true, receive the permission from the video media source. false, otherwise.
     * @param clickListener The response listener.
     */
    public void performClickAndGetParams(Context context, boolean rewardOnClick, final VideoAdTracker.ClickResponseListener clickListener) {
        // Delegates straight to the tracker; playVideo calls it with rewardOnClick set to true on
        // a first play.
        videoAdTracker.performClickAndGetParams(context, rewardOnClick, clickListener);
    }

    /**
     * Creates a {@link MediaSource}.
     *
     * @param context the application context
     * @return an instance of {@link MediaSource}
     */
    abstract MediaSource createMediaSource(Context context);

    /**
     * Builds a new player with a DefaultAllocator (trimOnReset true, 16646144-byte individual
     * allocations) and buffer limits of 5 s minimum and 10 s maximum, starting playback after 2.5
     * s buffered, or 5 s after a rebuffer.
     */
    private SimpleExoPlayer createPlayer(Context context) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultAllocator allocator = new DefaultAllocator(true, 16646144);
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(5*1000, 10*1000, 2500, 5000)
                .createDefaultLoadControl();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        return player;
    }

    /**
     * Creates an instance of {@link VideoAdViewWrapper} according to the place type.
     *
     * @param context the application context
     * @param placeType the {@code VideoAdManager.PlaceType}
     * @return an instance of {@link VideoAdViewWrapper}
     */
    public VideoAdViewWrapper makeVideoAdViewWrapper(Context context, PlaceType placeType) {
        // Stays 0 only if placeType matches none of the three cases; a null placeType throws at
        // the switch.
        int layoutResId = 0;
        switch(placeType) {
            case LOCKSCREEN_LANDSCAPE:
                layoutResId = R.layout.ad_exo_simple_player_lockscreen_landscape_overlay_layout;
                break;
            case LOCKSCREEN_VERTICAL:
                layoutResId = R.layout.ad_exo_simple_player_lockscreen_vertical_overlay_layout;
                break;
            case FULLSCREEN:
                layoutResId = R.layout.ad_exo_simple_player_fullscreen_overlay_layout;
                break;
        }
        VideoAdViewWrapper videoAdViewWrapper = new VideoAdViewWrapper(context, layoutResId);
        return videoAdViewWrapper;
    }

    /**
     * Gets the view wrapper of the video advertisement.
     *
     * @return an instance of {@link VideoAdViewWrapper}
     */
    public VideoAdViewWrapper getVideoAdViewWrapper() {
        return videoAdViewWrapper;
    }

    /**
     * Sets the Video advertisement view wrapper.
     *
     * @param videoAdViewWrapper an instance of {@link VideoAdViewWrapper}
     */
    public void setVideoAdViewWrapper(VideoAdViewWrapper videoAdViewWrapper) {
        this.videoAdViewWrapper = videoAdViewWrapper;
    }

    /**
     * Registers the listener on the play state change.
     *
     * @param onPlayStateChangeListener an implementation of {@link OnPlayStateChangeListener}
     */
    public void setPlayStateChangeListener(OnPlayStateChangeListener onPlayStateChangeListener) {
        this.onPlayStateChangeListener = onPlayStateChangeListener;
    }

    /**
     * Null before initializePlayer and after releasePlayer.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Initializes the video source player.
     *
     * @param context the application context
     * @param isMuted true, starts with the sound off. false, otherwise
     */
    public void initializePlayer(final Context context, boolean isMuted) {
        LogHelper.d(logTag, "initializePlayer");
        player = createPlayer(context);
        // Volume is set right after creation, so a muted start never plays sound; setVolume also
        // refreshes the bound wrapper.
        setVolume(isMuted ? 0.0f : 1.0f);
        // The subclass factory runs once per initialization; a null result later blocks play
        // through isPlayAvailable and playVideo.
        mediaSource = createMediaSource(context);

        // Compares playWhenReady with the cached isPlaying to detect play and pause requests, and
        // compares playbackState with lastPlaybackState so that finishing is reported once per
        // state change.
        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Skips events once releasePlayer has set the field to null.
                if (player == null) {
                    return;
                }
                // Only a change in playWhenReady enters this block, so repeated events with the
                // same value, such as buffering updates, skip it. Because isPlaying starts false,
                // the first play request always takes the start branch.
                if (playWhenReady != isPlaying) {
                    if (!playWhenReady) {
                        // Stopped Playing
                        campaign.getCampaignPresenter().requestScreenTurnOff();

                        abandonAudioFocus(context);
                        // Records the position at the pause before the reward poller stops.
                        videoAdTracker.trackPlayTime(player.getCurrentPosition());
                        stopRewardProgressCounter();

                        //remove callstate handler when exoplayer is paused
                        stopCallStateMonitor();

                        //unregisterPhoneStateListener when exoplayer is paused
                        try {
                            // A failure here is only logged; the polling monitor was already
                            // stopped above.
                            DeviceUtils.setPhoneStateListener(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Start Playing
                        campaign.getCampaignPresenter().cancelScreenTurnOff();

                        requestAudioFocus(context);
                        //not allowed to read phone state
                        try {
                            // If registering throws a RuntimeException, for example when phone
                            // state may not be read, the code falls back to polling the call state
                            // every 500 ms.
                            DeviceUtils.setPhoneStateListener(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        } catch (RuntimeException e) {
                            startCallStateMonitor();
                        }

                        // Does nothing when a poller is already running, so repeated play events
                        // do not stack runnables.
                        startRewardProgressCounter();
                        // An idle player has nothing prepared, as on a first play or after a
                        // player error, so the click-and-prepare path in playVideo runs; a
                        // prepared player simply resumes.
                        if (player.getPlaybackState() == ExoPlayer.STATE_IDLE) {
                            playVideo(context);
                        }
                    }
                }

                // Fires only on the transition into the finished condition; the lastPlaybackState
                // comparison keeps repeated events in the same state from calling onFinished
                // twice.
                if (playbackState != lastPlaybackState && VideoUtils.isVideoFinished(player)) {
                    campaign.getCampaignPresenter().requestScreenTurnOff();
                    videoAdTracker.trackPlayTime(player.getCurrentPosition());
                    if (onPlayStateChangeListener != null) {
                        onPlayStateChangeListener.onFinished();
                    }
                }

                // Runs before the cached fields are updated, so updateView still sees the old
                // isPlaying; on a fresh play request this lets it hide the controller.
                updateView();

                isPlaying = playWhenReady;
                lastPlaybackState = playbackState;

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LogHelper.d(logTag, "onPlayerError : " + error.getMessage());
                // Chooses the toast by connectivity: offline gets the retry message, otherwise a
                // generic playback error.
                if (!DeviceUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, LocalString.get("network_error_cannot_play_retry"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, LocalString.get("player_error_cannot_play"), Toast.LENGTH_SHORT).show();
                }
                // If play had been requested, pausing sends the state listener through its pause
                // branch, which releases focus and stops both pollers.
                pausePlayer();
                if (videoAdViewWrapper != null) {
                    videoAdViewWrapper.hideLoading();
                }
            }
        });

        // Bind the player to the view.
        videoAdViewWrapper.setPlayer(player);
    }

    /**
     * Handles an event when a video ad is being displayed.
     *
     * @param context the context
     * @param autoplayType the <code>AutoplayType</code>
     * @return the autoplay state
     *
     * @see AutoplayState
     * @see BuzzLocker.AutoplayType
     */
    public AutoplayState onShow(Context context, BuzzLocker.AutoplayType autoplayType) {
        // Refreshes the view first, then picks one of three outcomes. If the ad is playable and
        // autoplay is allowed, it plays and reports the autoplay kind. If it is playable without
        // autoplay, it shows the controls. Otherwise it hides the controller and the overlay.
        updateView();

        if (isPlayAvailable(context)) {
            // Example: ON_WIFI with the screen on, Wi-Fi connected and the player still idle plays
            // and returns AutoPlayOnWIFI; the same on mobile data shows the controller and falls
            // through to Unknown.
            if (shouldAutoplay(context, autoplayType)) {
                playPlayer();
                if (autoplayType == BuzzLocker.AutoplayType.ON_WIFI) {
                    return AutoplayState.AutoPlayOnWIFI;
                } else if (autoplayType == BuzzLocker.AutoplayType.ENABLED) {
                    return AutoplayState.AutoPlay;
                }
            } else {
                videoAdViewWrapper.showController();
                if (autoplayType == BuzzLocker.AutoplayType.DISABLED) {
                    return AutoplayState.NotAllowed;
                }
            }

        } else {
            // Not playable: the controller is turned off and the overlay hidden; the check image
            // appears only for the participated-but-not-clicked case that isPlayAvailable
            // rejected.
            videoAdViewWrapper.setUseController(false);
            videoAdViewWrapper.hideOverlayFrameLayout();
            if (!videoAdTracker.isAdAlreadyClicked() && campaign.isActionParticipated()) {
                videoAdViewWrapper.showParticipatedCheckImageView();
            }
        }

        return AutoplayState.Unknown;
    }

    /**
     * Checks whether the video media source can be played in an ad unit.
     *
     * @param context the application context
     * @return true, you can play the video media source in the ad unit. false, otherwise
     */
    public boolean isPlayAvailable(Context context) {
        if (mediaSource == null) {
            return false;
        }

        if (!DeviceUtils.isNetworkConnected(context)) {
            return false;
        }

        // A campaign that has already been participated in is blocked unless this tracker has
        // already clicked, so a clicked ad stays playable.
        if (!videoAdTracker.isAdAlreadyClicked() && campaign.isActionParticipated()) {
            return false;
        }

        return true;
    }

    /**
     * Shows a message when it fails to play the video.
     *
     * @param context the application context
     */
    public void showPlayNotAvailableErrorMessage(final Context context) {
        // Checks in the same order as isPlayAvailable, so the toast names the first check that
        // failed there; if every check passes, nothing is shown.
        if (mediaSource == null) {
            Toast.makeText(context, LocalString.get("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
            return;

        } else if (!DeviceUtils.isNetworkConnected(context)) {
            Toast.makeText(context, LocalString.get("network_error_not_connected"), Toast.LENGTH_SHORT).show();
            return;

        } else if (!videoAdTracker.isAdAlreadyClicked() && campaign.isActionParticipated()) {
            Toast.makeText(context, LocalString.get("already_participated"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * ENABLED and the Wi-Fi rule both also need lastPlaybackState to be STATE_IDLE, so a video
     * that has moved past idle, for example one that has ended, is not autoplayed again. Any type
     * other than DISABLED and ENABLED takes the Wi-Fi-only rule.
     */
    private boolean shouldAutoplay(Context context, BuzzLocker.AutoplayType autoplayType) {
        boolean auto = false;

        switch (autoplayType) {
            case DISABLED:
                auto = false;
                break;
            case ENABLED:
                auto = DeviceUtils.isScreenOn(context) && lastPlaybackState == ExoPlayer.STATE_IDLE;
                break;
            default:
                auto = DeviceUtils.isScreenOn(context)
                        && DeviceUtils.NetworkType.NETWORK_TYPE_WIFI == DeviceUtils.getNetworkType(context)
                        && lastPlaybackState == ExoPlayer.STATE_IDLE;
                break;
        }

        return auto;
    }

    /**
     * Reached from the state listener when play is requested on an idle player. An already-clicked
     * ad is prepared directly; otherwise the click request must succeed first, and the loading
     * indicator covers the wait until onEnd.
     */
    private void playVideo(final Context context) {
        if (mediaSource == null) {
            Toast.makeText(context, LocalString.get("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
            // Withdraws the play request so the listener leaves its playing state.
            pausePlayer();
            return;
        }

        // No second click request is sent once the tracker reports a click.
        if (videoAdTracker.isAdAlreadyClicked()) {
            player.prepare(mediaSource);
            return;
        }

        if (videoAdViewWrapper != null) {
            videoAdViewWrapper.showLoading();
        }
        // rewardOnClick is passed as true. In the base tracker's performClick, that flag sends the
        // click beacons and may record a landing reward before the click URL is requested.
        performClickAndGetParams(context, true, new VideoAdTracker.ClickResponseListener() {

            @Override
            public void onSuccess(JSONObject json) {
                LogHelper.d(logTag, "click onSuccess");
                // The player may have been released while the request was pending.
                if (player != null) {
                    player.prepare(mediaSource);
                }

                if (videoAdViewWrapper != null) {
                    // The goto and replay buttons are wired only after a successful click.
                    videoAdViewWrapper.setOnGotoButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            landing(getLandingUrl());
                        }
                    });
                    videoAdViewWrapper.setOnReplayButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replay(context);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                LogHelper.d(logTag, "click onError : " + message);
                // The base performClick sends this code while an earlier click is still in flight;
                // that request reports its own result, so this one neither shows a toast nor
                // pauses.
                if (code == VideoAdTracker.ClickResponseListener.ERROR_CODE_ALREADY_REQUESTED) {
                    return;
                }

                if (StringUtils.isEmpty(message)) {
                    message = LocalString.get("network_error_cannot_play_retry");
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // Withdraws the play request after the failed click, so the listener runs its
                // pause branch.
                pausePlayer();
            }

            @Override
            public void onEnd() {
                // The base performClick calls onEnd before onSuccess or onError, so loading is
                // hidden as the result arrives.
                if (videoAdViewWrapper != null) {
                    videoAdViewWrapper.hideLoading();
                }
            }
        });

    }

    /**
     * Ignored while the player is muted. A full or transient loss pauses; a duckable loss lowers
     * the volume to 0.5 and a gain sets it back to 1.0. A gain after a pause restores the volume
     * but does not resume playback.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (VideoUtils.isMuted(player)) {
                return;
            }

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Pause playback and don't resume here.
                pausePlayer();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback because you will be interrupted for a short period of time.
                pausePlayer();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // If you share the audio focus, you can continue to load, but lower the volume to 50% (ducking)
                setVolume(0.5f);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Back to foreground, restore the volume.
                setVolume(1.0f);
            }
        }
    };
    /**
     * Last playWhenReady seen by the state listener; it is what makes a play or pause request
     * count as a transition.
     */
    private boolean isPlaying = false;

    /**
     * Non-null exactly while the reward poller is running; start and stop use it as the running
     * flag.
     */
    private Handler rewardHandler = null;

    /**
     * Same running-flag pattern, for the call-state polling fallback.
     */
    private Handler callStateHandler = null;
    /**
     * Reads the call state through the current wrapper's application context and reposts itself
     * every 500 ms. It stops rescheduling once the wrapper is gone or the handler has been
     * cleared.
     */
    private final Runnable callStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoAdViewWrapper == null) {
                return;
            }

            TelephonyManager telephonyManager = ((TelephonyManager)videoAdViewWrapper.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            int callState = telephonyManager.getCallState();
            handleCallState(callState);

            if (callStateHandler != null) {
                callStateHandler.postDelayed(callStateRunnable, 500);
            }
        }
    };

    private void startCallStateMonitor() {
        if (callStateHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the polling runs on
            // the thread that started the monitor.
            callStateHandler =  new Handler();
            callStateHandler.post(callStateRunnable);
        }
    }

    private void stopCallStateMonitor() {
        if (callStateHandler != null) {
            // Removing all callbacks and nulling the field together cancel a pending post and stop
            // a running pass from rescheduling itself.
            callStateHandler.removeCallbacksAndMessages(null);
            callStateHandler = null;
        }
    }

    /**
     * Runs every 100 ms. It refreshes the progress bar and stops if the campaign is participated.
     * Once eligible, it records the play time, requests the postback and stops. Success marks the
     * campaign participated and removes it from the pool; either result refreshes the view.
     */
    private final Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            updateRewardProgress();
            if (campaign.isActionParticipated()) {
                stopRewardProgressCounter();
                return;
            }

            // The position is recorded before the postback, so the tracker holds the play time
            // that qualified.
            if (isRewardEligible()) {
                videoAdTracker.trackPlayTime(player.getCurrentPosition());
                // The base requestPostback returns without calling back when the campaign is
                // participated, the ad is unclicked or a request is pending, so neither handler
                // here runs in those cases.
                videoAdTracker.requestPostback(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().actionParticipated(campaign);
                        BuzzLocker.getInstance().removeCampaignInPool(campaign.getId());

                        updateView();

                    }
                    @Override
                    public void onError() {
                        updateView();
                        if (videoAdViewWrapper != null) {
                            Toast.makeText(videoAdViewWrapper.getContext(), LocalString.get("network_error_participate_failed"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Stops right after sending, so one poller run requests at most one postback; a
                // later play restarts the poller, and the participated check ends it after a
                // success.
                stopRewardProgressCounter();
                return;
            }
            if (rewardHandler != null) {
                rewardHandler.postDelayed(rewardRunnable, 100);
            }
        }
    };

    /**
     * Protected so subclasses can start the poller themselves; a second call while one is running
     * does nothing.
     */
    protected void startRewardProgressCounter() {
        if (rewardHandler == null) {
            rewardHandler = new Handler();
            rewardHandler.post(rewardRunnable);
        }
    }

    private void stopRewardProgressCounter() {
        if (rewardHandler != null) {
            rewardHandler.removeCallbacksAndMessages(null);
            rewardHandler = null;
        }
    }

    /**
     * A minimum time of 3 s or less hides the reward UI. A participated campaign shows a full bar
     * (1000) and the completed text. Otherwise the bar fills on a 0 to 1000 scale over minimumTime
     * minus one seconds, and the text shows the seconds left.
     */
    private void updateRewardProgress() {
        if (player == null || videoAdViewWrapper == null) {
            return;
        }

        int minimumTime = videoAdTracker.getMinimumTime(player.getDuration());

        if (minimumTime <= 3) {
            videoAdViewWrapper.setRewardProgress(0);
            videoAdViewWrapper.hideIncentiveCheck();
            videoAdViewWrapper.hideTimeLeftForRewardText();

            if (campaign.isActionParticipated()) {
                videoAdViewWrapper.setDescriptionText("");
            }
        } else if (campaign.isActionParticipated()) {
            videoAdViewWrapper.setRewardProgress(1000);
            videoAdViewWrapper.showIncentiveCheck();
            videoAdViewWrapper.hideTimeLeftForRewardText();

            videoAdViewWrapper.setDescriptionText(LocalString.get("participate_completed"));
        } else {
            long position = player.getCurrentPosition();
            // Example: minimumTime 11 at 5000 ms gives 5000 / 10000 × 1000 = 500; the bar reaches
            // 1000 at 10 s, one second before the minimum, and is capped there. Since minimumTime
            // is above 3 here, the divisor is at least 3000.
            float progress = (float)position / ((minimumTime-1) * 1000) * 1000;
            progress = (progress > 1000) ? 1000 : progress;

            videoAdViewWrapper.setRewardProgress((int)progress);

            // Integer division floors the seconds: minimumTime 11 at 5900 ms gives 11 − 5 = 6,
            // formatted as 00:06; negative values are clamped to 0.
            long timeLeft = videoAdTracker.getMinimumTime(player.getDuration()) - position / 1000;
            String timeLeftTimeline = DateUtils.formatElapsedTime(timeLeft < 0 ? 0 : timeLeft);

            videoAdViewWrapper.hideIncentiveCheck();
            videoAdViewWrapper.showTimeLeftForRewardText();
            videoAdViewWrapper.setTimeLeftForRewardText(timeLeftTimeline);
        }
    }

    /**
     * Needs a positive minimum time, and the position is rounded up to whole seconds before
     * comparing; with a 15 s minimum, 14001 ms becomes 15 and qualifies.
     */
    private boolean isRewardEligible() {
        if ((player != null && videoAdTracker.getMinimumTime(player.getDuration()) > 0) &&
                ((long)Math.ceil(player.getCurrentPosition() / 1000f) >= videoAdTracker.getMinimumTime(player.getDuration()))) {
            return true;
        }

        return false;
    }

    abstract String getLandingUrl();

    abstract boolean isShowLandingPageOnOverlay();

    /**
     * Pauses, shows loading and hands the URL to BuzzLocker with the campaign's preferred browser,
     * then reports the ad finished with close type "landing".
     */
    void landing(String url) {
        pausePlayer();
        if (this.videoAdViewWrapper != null) {
            this.videoAdViewWrapper.showLoading();
        }
        BuzzLocker.getInstance().landing(url, campaign.getPreferredBrowser());
        onAdFinished("landing");
    }

    /**
     * The ad is left, here by landing; subclasses add what their ad sends at its end.
     */
    void onAdFinished(String closeType) {
        LogHelper.d(logTag, "ad finished: " + closeType);
    }

    /**
     * Moves the existing player to another wrapper and does nothing without a player or when the
     * target is already current. The static helper receives both the old and new wrappers before
     * the field is switched and the new view refreshed.
     */
    void switchVideoAdViewWrapper(VideoAdViewWrapper videoAdViewWrapper) {
        if (player == null) {
            return;
        }

        VideoAdViewWrapper backup = this.videoAdViewWrapper;
        if (backup == videoAdViewWrapper) {
            return;
        }

        VideoAdViewWrapper.switchTargetViewWrapper(player, backup, videoAdViewWrapper);

        this.videoAdViewWrapper = videoAdViewWrapper;

        updateView();
    }

    /**
     * Controller rule: hidden when play was just requested (cached isPlaying false, playWhenReady
     * true), shown whenever paused, and left as is while playing. Loading shows only in
     * STATE_BUFFERING.
     */
    private void updateView() {
        if (videoAdViewWrapper == null || player == null) {
            return;
        }

        updateRewardProgress();
        videoAdViewWrapper.updateView();

        if (!isPlaying && player.getPlayWhenReady()) {
            videoAdViewWrapper.hideController();
        } else if (!player.getPlayWhenReady()) {
            videoAdViewWrapper.showController();
        }

        if (player.getPlaybackState() == ExoPlayer.STATE_BUFFERING) {
            videoAdViewWrapper.showLoading();
        } else {
            videoAdViewWrapper.hideLoading();
        }
    }

    /**
     * Only requests the pause; when the flag actually changes, the state listener handles focus,
     * the pollers and play-time tracking.
     */
    void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    void playPlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * The play time is read before release, and the pollers and listeners are removed before the
     * field is nulled. The phone listener and audio focus are released through the wrapper's
     * context, so only while a wrapper is attached.
     */
    void releasePlayer() {
        if (player == null) {
            return;
        }
        LogHelper.d(logTag, "releasePlayer");
        videoAdTracker.trackPlayTime(player.getCurrentPosition());

        //currency rewards handling
        stopRewardProgressCounter();

        //remove callstate handler when exoplayer is released
        stopCallStateMonitor();

        //unregisterPhoneStateListener when exoplayer is released
        if (videoAdViewWrapper != null) {
            try {
                DeviceUtils.setPhoneStateListener(videoAdViewWrapper.getContext(), phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            abandonAudioFocus(videoAdViewWrapper.getContext());
        }

        player.release();
        player = null;
    }

    boolean isClicked() {
        return videoAdTracker.isAdAlreadyClicked();
    }

    /**
     * Acts only on the currently bound wrapper: it unbinds the player and clears the field without
     * pausing or releasing the player.
     */
    void detachVideoAdViewWrapper(VideoAdViewWrapper videoAdViewWrapper) {
        if (this.videoAdViewWrapper == videoAdViewWrapper) {
            this.videoAdViewWrapper.setPlayer(null);
            setVideoAdViewWrapper(null);
        }
    }

    abstract void replay(Context context);

    //AudioManager handlings
    private void requestAudioFocus(Context context) {
        // Copies the field into a local so the null check and the use see the same player. A muted
        // player does not take focus, matching the muted check in the focus listener.
        SimpleExoPlayer player = this.player;
        if (player != null && !VideoUtils.isMuted(player)) {
            AudioManager audioManager =
                    (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    /**
     * Abandons focus unconditionally, even when none was requested because the player was muted.
     */
    private void abandonAudioFocus(Context context) {
        AudioManager audioManager =
                (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    //TODO 추후에 setVolume을 Display Message 등에 사용시 사용자가 이전에 설정한 volume 상태도 remember하고 있거나 해야 처리가 가능할듯.
    void setVolume(float volume) {
        // Has no effect before initializePlayer or after release; otherwise it sets the player
        // volume and then refreshes the bound wrapper's view.
        SimpleExoPlayer player = this.player;
        if (player != null) {
            player.setVolume(volume);
            VideoAdViewWrapper videoAdViewWrapper = this.videoAdViewWrapper;
            if (videoAdViewWrapper != null) {
                videoAdViewWrapper.updateView();
            }
        }
    }

    /**
     * Playback state from the previous listener event. It starts idle so onShow can autoplay
     * before any event arrives, and it is what turns finishing into a one-time transition.
     */
    private int lastPlaybackState = ExoPlayer.STATE_IDLE;
}
