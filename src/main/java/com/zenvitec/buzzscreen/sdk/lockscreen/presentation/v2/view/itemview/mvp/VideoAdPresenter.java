/*
 * Runs one video ad item on the lock screen. It takes the video creative and a click tracker from
 * the campaign, then turns each player callback into view calls for audio focus, reward counter,
 * phone-state listening, the controller and the screen turn-off timer. Playback and landing both
 * need a click request through the tracker first, unless the ad is already clicked, and media
 * loading or the overlay waits for its success. Reward ticks compare played seconds with the
 * tracker's minimum time and post back once. loadCampaign must run before the other callbacks
 * because it creates videoAdTracker, and activate installs the turn-off listener.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import android.app.Activity;
import android.content.Context;

import com.zenvitec.buzzcore.model.ScreenTurnOffEventListener;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.DirectVideoAdTracker;
import com.zenvitec.locker.LocalString;
import com.zenvitec.locker.ResponseListener;
import com.zenvitec.locker.VastVideoAdTracker;
import com.zenvitec.locker.VideoAdTracker;

import org.json.JSONObject;

/**
 * Subclasses supply the concrete view type and the URL that landing(Context) opens.
 */
public abstract class VideoAdPresenter<T extends CampaignItemContract.VideoAdView> extends AdPresenter<T> implements CampaignItemContract.VideoAdPresenter<T> {
    /**
     * Null when the campaign's creative is not a CreativeVideo; the view is then never dispatched,
     * but a tracker is still made.
     */
    protected CreativeVideo creative;
    /**
     * Stays null until activate, so pause, resume and finish leave the screen timer alone before
     * that.
     */
    protected ScreenTurnOffEventListener screenTurnOffEventListener;
    protected VideoAdTracker videoAdTracker;
    protected NetworkManager networkManager;
    protected ScreenManager screenManager;
    /**
     * Shared with the listener built in activate: a request allows turn-off and starts it, a
     * cancel prevents turn-off and stops it.
     */
    private final ScreenTurnOffTimer screenTurnOffTimer;

    public VideoAdPresenter(T view, BuzzCampaign campaign, NetworkManager networkManager, ScreenManager screenManager, ScreenTurnOffTimer screenTurnOffTimer) {
        super(view, campaign);
        this.networkManager = networkManager;
        this.screenManager = screenManager;
        this.screenTurnOffTimer = screenTurnOffTimer;
    }

    @Override
    public void loadCampaign() {
        creative = campaign.getCreative() instanceof CreativeVideo ? (CreativeVideo) campaign.getCreative() : null;
        // The tracker follows the creative kind, as the locker's video managers make it.
        videoAdTracker = creative instanceof CreativeVastVideo
                ? new VastVideoAdTracker(campaign, ((CreativeVastVideo) creative).getVastClickTrackings())
                : new DirectVideoAdTracker(campaign);

        // Only the item at position 0 gets true as the last dispatch argument; the player is set
        // up only for a video creative.
        if(creative != null) {
            view.dispatchView(campaign, creative, this.position == 0);
            view.initPlayer();
        }
    }

    @Override
    public void onFirstPlay(final Context context) {
        // A clicked ad loads media at once; otherwise the media loads only after the click request
        // (passed true here) succeeds.
        if(videoAdTracker.isAdAlreadyClicked()) {
            view.loadMedia();
        } else {

            // Loading stays visible until the click request's onEnd hides it.
            view.showLoading();
            videoAdTracker.performClickAndGetParams(context, true, new VideoAdTracker.ClickResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    LogHelper.d("VideoAdPresenter", "click onSuccess");
                    view.loadMedia();
                }

                @Override
                public void onError(int errorCode, String message) {
                    LogHelper.d("VideoAdPresenter", "click onError : " + message);

                    // An already-requested click returns before any toast or pause, so the player
                    // keeps its current state.
                    if (errorCode == VideoAdTracker.ClickResponseListener.ERROR_CODE_ALREADY_REQUESTED) {
                        return;
                    }

                    // A null or empty error message falls back to the localized retry text.
                    message = StringUtils.isEmpty(message) ? LocalString.get("network_error_cannot_play_retry") : message;
                    view.showToast(message);
                    // Pausing keeps the player from running after a failed click request.
                    view.pausePlayer();
                }

                @Override
                public void onEnd() {
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void onPlayerPause(long position) {
        // A paused video lets the screen turn off again, gives up audio focus, records the
        // position and stops reward and phone-state tracking.
        requestScreenTurnOff();
        view.abandonAudioFocus();
        videoAdTracker.trackPlayTime(position);
        view.stopRewardProgressCounter();
        view.stopPhoneStateCheckTicker();
        view.setPhoneStateListenerOnListenNone();
        view.showController();
        view.updatePlayerView();
    }

    @Override
    public void onPlayerResume() {
        // Mirrors onPlayerPause: the screen is kept on and the reward counter and call-state
        // listening start again.
        cancelScreenTurnOff();
        view.requestAudioFocus();
        view.startRewardProgressCounter();
        view.setPhoneStateListenerOnListenCallState();
        view.hideController();
        view.updatePlayerView();
    }

    @Override
    public void onPlayerFinished(long position) {
        // The final position is recorded so the tracker has the full play time.
        requestScreenTurnOff();
        videoAdTracker.trackPlayTime(position);
        view.invokePlayStateChangeListenerOnFinished();
        view.updatePlayerView();
    }

    @Override
    public void onPlayerReplay() {
        view.replayPlayer();
        // The reward counter restarts with the replay.
        view.startRewardProgressCounter();
    }

    @Override
    public void landing(Activity activity, boolean isClickedByUser) {
        // The video is paused before any branch, even one that only shows a toast.
        view.pausePlayer();
        // isClickedByUser is passed as the visibility flag, so false always takes the failure
        // branch. True succeeds only when the network is up and the ad is clicked or not yet
        // participated.
        if(!isAutoplayAllowed(isClickedByUser)) {
            handleLandingFailure(isClickedByUser);
        } else if(videoAdTracker.isAdAlreadyClicked()) {
            view.startVideoOverlayActivity(campaign, creative, videoAdTracker.isShowLandingPageOnOverlay());
        } else {
            view.showLoading();

            videoAdTracker.performClickAndGetParams(activity, false, new VideoAdTracker.ClickResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    view.startVideoOverlayActivity(campaign, creative, videoAdTracker.isShowLandingPageOnOverlay());
                }

                @Override
                public void onError(int errorCode, String message) {
                    message = StringUtils.isEmpty(message) ? LocalString.get("network_error_cannot_play_retry") : message;
                    view.showToast(message);
                }

                @Override
                public void onEnd() {
                    view.hideLoading();
                }
            });
        }
    }

    /**
     * A user click gets the generic cannot-play text; otherwise the toast names the cause, and if
     * neither cause applies no toast is shown.
     */
    private void handleLandingFailure(boolean isClickedByUser) {
        if(isClickedByUser) {
            view.showToast(LocalString.get("network_error_cannot_play"));
        } else if(!networkManager.isNetworkConnected()) {
            view.showToast(LocalString.get("network_error_not_connected"));
        } else if(!videoAdTracker.isAdAlreadyClicked() && campaign.isActionParticipated()) {
            view.showToast(LocalString.get("already_participated"));
        }
    }

    @Override
    public void landing(final Context context) {
        view.showLoading();
        view.pausePlayer();
        // A video not clicked yet (not played) takes its click first: the landing page comes with its answer.
        if(!videoAdTracker.isAdAlreadyClicked()) {
            videoAdTracker.performClickAndGetParams(context, false, new VideoAdTracker.ClickResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Re-enters this method after the click, so the already-clicked branch opens
                    // the landing URL.
                    landing(context);
                }

                @Override
                public void onError(int errorCode, String message) {
                    view.showToast(StringUtils.isEmpty(message) ? LocalString.get("network_error_cannot_play_retry") : message);
                }

                @Override
                public void onEnd() {
                    view.hideLoading();
                }
            });
            return;
        }
        // Hides the loading shown above, which on this path has no click request to end it.
        view.hideLoading();
        String landingUrl = getLandingUrl();
        BuzzLocker.getInstance().landing(landingUrl, campaign.getPreferredBrowser());
    }

    protected abstract String getLandingUrl();

    @Override
    public void onBufferingStart() {
        view.showLoading();
    }

    @Override
    public void onBufferingStop() {
        view.hideLoading();
    }

    @Override
    public void onFailureAtFirstPlay() {
        view.showToast(LocalString.get("network_error_cannot_play"));
        view.pausePlayer();
        view.updatePlayerView();
    }

    @Override
    public void onPlayerError(Context context) {
        // A lost connection gets the retry text; any other player failure gets the player error
        // text.
        if(!DeviceUtils.isNetworkConnected(context)) {
            view.showToast(LocalString.get("network_error_cannot_play_retry"));
        } else {
            view.showToast(LocalString.get("player_error_cannot_play"));
        }
        view.pausePlayer();
        view.hideLoading();
    }

    @Override
    public void handleAutoPlay(boolean isVisible, boolean isParentLockerShowing) {
        // AutoPlay and AutoPlayOnWIFI resume the player; NotAllowed only shows the controller;
        // Unknown, from a hidden, offline or blocked item, falls to the default branch.
        final AutoplayState autoPlayState = determineAutoplayState(isVisible, isParentLockerShowing);

        switch(autoPlayState) {
            case AutoPlayOnWIFI:
            case AutoPlay:
                view.resumePlayer();
                break;
            case NotAllowed:
                view.showController();
                break;
            default:
                view.setUseController(false);
                view.hideOverlayFrameLayout();
                // A participated ad that this tracker never clicked shows the check image instead
                // of a controller.
                if(!videoAdTracker.isAdAlreadyClicked() && campaign.isActionParticipated()) {
                    view.showParticipatedCheckImageView();
                }
                break;
        }
        // The listener hears the chosen state in every case.
        view.notifyAutoPlayResultListener(autoPlayState);
    }

    @Override
    public void trackPlayTime(long playedTime) {
        videoAdTracker.trackPlayTime(playedTime);
    }

    @Override
    public void onRewardProgressTick(long totalDuration, long playedMillis) {
        // Reward progress is in whole seconds: with a minimum of 15 and 9000 ms played, the view
        // gets 15 and 15 - 9 = 6.
        view.updateRewardProgress(videoAdTracker.getMinimumTime(totalDuration), videoAdTracker.getMinimumTime(totalDuration) - (playedMillis / 1000), campaign.isActionParticipated());
        // A participated campaign stops the counter after the display update, so only
        // unparticipated items can post back.
        if (campaign.isActionParticipated()) {
            view.stopRewardProgressCounter();
        } else if (isRewardConditionMet(totalDuration, playedMillis)) {
            videoAdTracker.trackPlayTime(playedMillis);
            // Success marks the campaign participated, which stops later ticks and blocks later
            // autoplay unless the ad is clicked.
            videoAdTracker.requestPostback(new ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    campaign.setActionParticipated(true);
                    view.updatePlayerView();
                }

                @Override
                public void onError() {
                    view.updatePlayerView();
                    // released comes from AdPresenter; a released item shows no toast.
                    if (!released) {
                        view.showToast(LocalString.get("network_error_participate_failed"));
                    }
                }
            });
            // Stopped right after the request, whatever its outcome, so later ticks send no second
            // postback.
            view.stopRewardProgressCounter();
        }
    }

    /**
     * A zero or negative minimum time never meets the condition. With playedMillis 15200 the
     * rounded-up value is 16, which meets a minimum of 15.
     */
    private boolean isRewardConditionMet(long totalDuration, long playedMillis) {
        int minimumPlayTime = videoAdTracker.getMinimumTime(totalDuration);
        return minimumPlayTime > 0 && (long)Math.ceil(playedMillis / 1000.0F)
                >= videoAdTracker.getMinimumTime(totalDuration);
    }

    private AutoplayState determineAutoplayState(boolean isVisible, boolean isParentLockerShowing) {
        // Example: type ENABLED, screen on and locker showing gives AutoPlay on any network;
        // ON_WIFI on mobile data gives NotAllowed.
        if(isAutoplayAllowed(isVisible)) {
            BuzzLocker.AutoplayType autoPlayType = getAutoplayType();

            if(autoPlayType == BuzzLocker.AutoplayType.ON_WIFI && screenManager.isScreenOn() && isParentLockerShowing && networkManager.isWifi()) {
                return AutoplayState.AutoPlayOnWIFI;
            } else if(autoPlayType == BuzzLocker.AutoplayType.ENABLED && screenManager.isScreenOn() && isParentLockerShowing) {
                return AutoplayState.AutoPlay;
            } else {
                return AutoplayState.NotAllowed;
            }
        } else {
            return AutoplayState.Unknown;
        }
    }

    private boolean isAutoplayAllowed(boolean isVisible) {
        if(!isVisible) {
            return false;
        } else if(!networkManager.isNetworkConnected()) {
            return false;
        } else {
            // A participated campaign may still autoplay only if this tracker reports the ad
            // clicked.
            return videoAdTracker.isAdAlreadyClicked() || !campaign.isActionParticipated();
        }
    }

    private BuzzLocker.AutoplayType getAutoplayType() {
        // A configured type wins over the creative's own value.
        BuzzLocker.AutoplayType autoplayType = BuzzLocker.getInstance().getConfig().getAutoplayType();

        if(autoplayType == null) {
            try {
                // valueOf needs an exact constant name; a null creative or null string throws
                // NullPointerException, caught below like an unknown name.
                autoplayType = BuzzLocker.AutoplayType.valueOf(creative.getAutoplay());
            } catch (IllegalArgumentException | NullPointerException e) {
                autoplayType = null;
            }
        }

        if(autoplayType == null) {
            // With neither source usable, ON_WIFI is the default.
            autoplayType = BuzzLocker.AutoplayType.ON_WIFI;
        }

        return autoplayType;
    }

    @Override
    public void activate() {
        super.activate();
        // The listener is set on each activate, so requestScreenTurnOff and cancelScreenTurnOff
        // act only after the item is activated.
        setScreenTurnOffEventListener(new ScreenTurnOffEventListener(){
            @Override
            public void request() {
                screenTurnOffTimer.setPreventTurnOff(false);
                screenTurnOffTimer.start();
            }

            @Override
            public void cancel() {
                screenTurnOffTimer.setPreventTurnOff(true);
                screenTurnOffTimer.stop();
            }
        });
    }

    @Override
    public void release() {
        // Counters, listeners, audio focus and the player are released before the base class marks
        // the presenter released.
        view.stopRewardProgressCounter();
        view.stopPhoneStateCheckTicker();
        view.setPhoneStateListenerOnListenNone();
        view.abandonAudioFocus();
        view.releasePlayer();
        super.release();
    }

    private void setScreenTurnOffEventListener(ScreenTurnOffEventListener screenTurnOffEventListener) {
        this.screenTurnOffEventListener = screenTurnOffEventListener;
    }

    private void cancelScreenTurnOff() {
        if (screenTurnOffEventListener != null) {
            screenTurnOffEventListener.cancel();
        }
    }

    private void requestScreenTurnOff() {
        if (screenTurnOffEventListener != null) {
            screenTurnOffEventListener.request();
        }
    }
}
