/*
 * Presents a video creative on the lock screen. getItemView gets a manager from the subclass, has
 * it build a player wrapper, loads the thumbnail, wraps the player view in a vertical or landscape
 * layout and initializes the player. The manager and wrapper fields are shared by every later
 * call; destroyItemView releases the player and nulls both, after which click, show and onReset
 * return without acting. show may run before getItemView, in which case it saves the listener and
 * getItemView replays it once the player exists. A click pauses playback, then opens the overlay
 * activity either at once or after requesting click parameters.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.json.JSONObject;

/**
 * Subclasses pick the concrete manager type T through createVideoAdManager, while
 * getVideoAdManager exposes it only as the base VideoAdManager.
 */
abstract class VideoCampaignPresenter<T extends VideoAdManager> extends CampaignPresenter<CreativeVideo> {
    private static final String logTag = VideoCampaignPresenter.class.getSimpleName();
    /**
     * Wrapper created in getItemView for this item; show compares it by identity with the
     * manager's current wrapper to choose between switching and autoplay.
     */
    private VideoAdViewWrapper videoAdViewWrapper;

    private T videoAdManager;

    /**
     * Set when show runs before getItemView has created the manager. getItemView then replays
     * show with the saved listener and clears the flag.
     */
    private boolean showPending;
    /**
     * Listener saved by a deferred show and passed again when getItemView replays it; it is not
     * cleared after the replay.
     */
    private AutoplayStateListener autoplayListener;

    VideoCampaignPresenter(CreativeVideo creative) {
        super(creative);
    }

    interface AutoplayStateListener {
        void onAutoplayState(AutoplayState state);
    }

    @Override
    public void onActivate() {
        super.onActivate();
    }

    @Override
    public void onDeactivate(boolean isInvalid) {
        // Either field may be null here if no item view was built yet or it was already destroyed,
        // so each is checked before the base deactivation runs.
        if (videoAdManager != null) {
            videoAdManager.pausePlayer();
        }
        if (videoAdViewWrapper != null) {
            videoAdViewWrapper.hideLoading();
        }
        super.onDeactivate(isInvalid);
    }

    VideoAdManager getVideoAdManager() {
        return videoAdManager;
    }

    /**
     * Called on every getItemView, and each result replaces the manager stored in videoAdManager.
     */
    protected abstract T createVideoAdManager(BuzzCampaign buzzCampaign);

    @Override
    public View getItemView(final Activity activity, final BuzzCampaign campaign, boolean useFadeIn) {
        LogHelper.d(logTag, "getItemView");

        // The manager must exist before the wrapper, because createVideoAdViewWrapper asks it to
        // make the wrapper.
        videoAdManager = createVideoAdManager(campaign);
        videoAdViewWrapper = createVideoAdViewWrapper(activity);
        videoAdManager.setVideoAdViewWrapper(videoAdViewWrapper);

        // The thumbnail is drawn into the wrapper's thumbnail view, with the configured
        // empty-image resource as the fallback.
        screenImageLoader = new ScreenImageLoader(creative.getThumbnailUrl(), videoAdViewWrapper.getThumbnailView(), useFadeIn);
        screenImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmpty());
        screenImageLoader.displayImage();

        FrameLayout playerLayout = createPlayerLayout(activity);

        ViewGroup layout = createItemView(activity, creative, playerLayout);

        // The player is initialized only after the layout exists, and any pending show is replayed
        // only after that. show needs a non-null manager whose wrapper matches this one, so that
        // it takes the autoplay branch.
        videoAdManager.initializePlayer(activity, true);

        if (showPending) {
            show(activity, autoplayListener);
            showPending = false;
        }

        return layout;
    }

    private VideoAdViewWrapper createVideoAdViewWrapper(final Activity activity) {
        VideoAdManager.PlaceType placeType;

        // VERTICAL creatives use the vertical lockscreen place type; every other layout type falls
        // to landscape.
        switch (creative.getLayoutType()) {
            case VERTICAL:
                placeType = VideoAdManager.PlaceType.LOCKSCREEN_VERTICAL;
                break;
            default:
                placeType = VideoAdManager.PlaceType.LOCKSCREEN_LANDSCAPE;
                break;
        }

        VideoAdViewWrapper videoAdViewWrapper = videoAdManager.makeVideoAdViewWrapper(activity, placeType);
        videoAdViewWrapper.setKeepScreenOnWhilePlaying(true);
        videoAdViewWrapper.setDescriptionText(creative.getShortActionDescription());

        // Vertical video is stretched to fill its frame regardless of aspect ratio and gets a
        // shadow view on top.
        if (creative.getLayoutType() == CreativeVideo.LayoutType.VERTICAL) {
            videoAdViewWrapper.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            videoAdViewWrapper.showShadowView();
        }

        return videoAdViewWrapper;
    }

    private FrameLayout createPlayerLayout(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        // The player view fills the new frame, which becomes the playerView handed to
        // createItemView.
        layout.addView(videoAdViewWrapper.getPlayerView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    @Override
    public void destroyItemView() {
        LogHelper.d(logTag, "destroyItemView");

        // Release the player before detaching the wrapper, then drop the references. Later calls
        // to click, show and onReset check for null and do nothing.
        if (videoAdManager != null) {
            videoAdManager.releasePlayer();
            videoAdManager.detachVideoAdViewWrapper(videoAdViewWrapper);
            videoAdManager = null;
        }

        videoAdViewWrapper = null;
    }

    @Override
    public boolean canHandleClick() {
        // Clicks are handled only when the creative has a non-empty click URL.
        return !TextUtils.isEmpty(creative.getClickUrl());
    }

    @Override
    public void click(final Activity activity, final BuzzCampaign campaign) {
        if (videoAdManager == null) {
            return;
        }

        // Playback is paused before any branch, so a click stops the video even when play turns
        // out to be unavailable.
        videoAdManager.pausePlayer();

        if (!videoAdManager.isPlayAvailable(activity)) {
            videoAdManager.showPlayNotAvailableErrorMessage(activity);
            return;
        }

        // A manager already marked clicked skips the request and opens the overlay at once;
        // otherwise the loading indicator stays up until onEnd hides it.
        if (videoAdManager.isClicked()) {
            launchOverlayActivity(activity, campaign);
        } else {
            videoAdViewWrapper.showLoading();
            videoAdManager.performClickAndGetParams(activity, false, new VideoAdTracker.ClickResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A null wrapper means destroyItemView ran while the request was in flight, so
                    // no overlay is launched for a view that no longer exists.
                    if (videoAdViewWrapper == null) {
                        return;
                    }

                    launchOverlayActivity(activity, campaign);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // An empty message from the request is replaced with a localized retry text
                    // before the toast.
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = LocalString.get("network_error_cannot_play_retry");
                    }

                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {
                    if (videoAdViewWrapper != null) {
                        videoAdViewWrapper.hideLoading();
                    }
                }
            });
        }
    }

    private void launchOverlayActivity(final Activity activity, BuzzCampaign campaign) {
        if (videoAdManager == null) {
            return;
        }

        // Open video player
        try {
            // The display type depends on the layout type and on whether the manager shows the
            // landing page on the overlay; it travels by name, together with the campaign id and
            // action description, as string extras.
            final VideoOverlayActivity.OverlayDisplayType overlayDisplayType = VideoOverlayActivity.getOverlayDisplayType(creative.getLayoutType(), videoAdManager.isShowLandingPageOnOverlay());

            Intent i = new Intent(activity, BuzzLocker.getInstance().getVideoOverlayActivityClass());
            i.putExtra("KEY_DISPLAY_TYPE", overlayDisplayType.toString());
            i.putExtra("KEY_CAMPAIGN_ID", campaign.getId());
            i.putExtra("KEY_SHORT_ACTION_DESCRIPTION", creative.getShortActionDescription());
            activity.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            LogHelper.d(logTag, "ActivityNotFoundException VideoOverlayActivity");
        }
    }

    void show(Activity activity, AutoplayStateListener listener) {
        LogHelper.d(logTag, "onShow");

        // onShow maybe called before videoAdManager is created
        if (videoAdManager == null) {
            showPending = true;
            this.autoplayListener = listener;
        } else if (videoAdManager.getVideoAdViewWrapper() != videoAdViewWrapper) {
            videoAdManager.switchVideoAdViewWrapper(videoAdViewWrapper);
            videoAdManager.setVolume(0.0F);
        } else {
            // Autoplay type is chosen in this order: the global config first, then the creative's
            // own value, then ON_WIFI. A missing or unknown creative value leaves the type null,
            // so the final fallback applies.
            BuzzLocker.AutoplayType autoplayType = BuzzLocker.getInstance().getConfig().getAutoplayType();
            if (autoplayType == null) {
                try {
                    // A creative value naming a constant, such as "ON_WIFI", maps to it; an
                    // unmatched string throws IllegalArgumentException and a null one
                    // NullPointerException, both caught.
                    autoplayType = BuzzLocker.AutoplayType.valueOf(creative.getAutoplay());
                } catch (IllegalArgumentException | NullPointerException e) {
                    autoplayType = null;
                }
            }

            if (autoplayType == null) {
                autoplayType = BuzzLocker.AutoplayType.ON_WIFI;
            }

            // The manager decides from the type whether playback starts and returns the resulting
            // state, which is what the listener receives.
            AutoplayState autoplayState = videoAdManager.onShow(activity, autoplayType);

            if (listener != null) {
                listener.onAutoplayState(autoplayState);
            }
        }
    }

    @Override
    void onReset() {
        // Resetting only pauses playback and keeps the player and wrapper for reuse.
        if (videoAdManager != null) {
            videoAdManager.pausePlayer();
        }
    }

    public ViewGroup createItemView(final Context context, final CreativeVideo creative, View playerView) {
        // Public, overridable hook that by default picks the layout from the creative's layout
        // type.
        return createLayoutView(context, creative, playerView);
    }

    private ViewGroup createLayoutView(Context context, final CreativeVideo creative, View playerView) {
        // Only the landscape view receives the title, description and icon URL; the vertical view
        // gets just the player.
        switch (creative.getLayoutType()) {
            case VERTICAL:
                return new VideoAdVerticalView(context, playerView);
            default:
                return new VideoAdLandscapeView(context, playerView, creative.getTitle(), creative.getDescription(), creative.getIconUrl());
        }
    }
}
