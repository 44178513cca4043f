/*
 * Declares the paired MVP interfaces for one lock-screen campaign item: each presenter is typed by
 * its view and each view by its presenter, so every ad format gets a matching pair. The shared
 * presenter calls are loadCampaign to fill the view, activate, deactivate, impress, landing, and
 * release at the end. Each format's view adds a dispatchView that receives that format's own
 * creative type plus a controlImpEvent flag. The video pair adds player, audio-focus, phone-state
 * and reward-progress calls in both directions.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import android.app.Activity;
import android.content.Context;

import com.zenvitec.buzzcore.model.adnetwork.banner.BannerSdkInterface;
import com.zenvitec.buzzcore.model.creative.CreativeBanner;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;

public interface CampaignItemContract {
    /**
     * The view is generic in its presenter type, so setPresenter accepts only the matching
     * presenter interface.
     */
    interface View<T extends Presenter> {
        void setPresenter(T presenter);

        void initView();

        void showToast(String message);
    }

    /**
     * The presenter is generic in its view type, so setView accepts only the matching view
     * interface.
     */
    interface Presenter<T extends View> {
        void setView(T view);

        void release();

        void activate();

        void deactivate(boolean full);

        void loadCampaign();

        void impress();

        void landing(Activity activity);
    }

    /**
     * Content items need no extra calls; this pair only fixes the generic types.
     */
    interface ContentPresenter extends Presenter<ContentView> {

    }

    interface ContentView extends View<ContentPresenter> {

    }

    /**
     * Marker pair that groups every ad format under one presenter type and one view type.
     */
    interface AdPresenter<T extends AdView> extends Presenter<T> {

    }

    interface AdView<T extends AdPresenter> extends View<T> {

    }

    interface BannerAdPresenter extends AdPresenter<BannerAdView> {

    }

    interface BannerAdView extends AdView<BannerAdPresenter> {
        /**
         * In the presenters shown, controlImpEvent is true only for the item at position 0; the
         * banner view also receives the SDK object itself.
         */
        void dispatchView(BuzzCampaign campaign, CreativeBanner creativeBanner, BannerSdkInterface bannerSdk, boolean controlImpEvent);

        /**
         * Called by the banner presenter when the banner SDK reports an error, to drop this
         * campaign's item.
         */
        void removeCampaignView(BuzzCampaign campaign);
    }

    interface ImageAdPresenter extends AdPresenter<ImageAdView> {

    }

    interface ImageAdView extends AdView<ImageAdPresenter> {
        void dispatchView(BuzzCampaign campaign, CreativeImage image, boolean controlImpEvent);
    }

    interface NativeAdPresenter extends AdPresenter<NativeAdView> {
        /**
         * The no-argument landing chooses between landingDirectly and landingWithOverlay from the
         * creative's landing type.
         */
        void landing();

        void landingDirectly(String url, BuzzCampaign campaign);

        void landingWithOverlay(String url, BuzzCampaign campaign);
    }

    interface NativeAdView extends AdView<NativeAdPresenter> {
        void dispatchView(BuzzCampaign campaign, CreativeNative nativeCreative, boolean controlImpEvent);

        /**
         * Starts an overlay activity for the given click URL instead of handing the URL to a
         * browser.
         */
        void startOverlayActivity(String url, BuzzCampaign campaign);
    }

    interface SdkAdPresenter extends AdPresenter<SdkAdView> {

    }

    interface SdkAdView extends AdView<SdkAdPresenter> {
        void dispatchView(BuzzCampaign campaign, CreativeSdk creativeSdk, boolean controlImpEvent);
    }

    interface WebAdPresenter extends AdPresenter<WebAdView> {
    }

    interface WebAdView extends AdView<WebAdPresenter> {
        void dispatchView(BuzzCampaign campaign, CreativeWeb creativeWeb, boolean controlImpEvent);

        /**
         * Receives ad markup as an HTML string rather than a URL.
         */
        void loadWeb(String adHtml);

        void clickWebView();
    }

    /**
     * Generic so the direct and VAST video pairs share one callback set; player events arrive here
     * from the view, and control calls go back through VideoAdView.
     */
    interface VideoAdPresenter<T extends VideoAdView> extends AdPresenter<T> {

        void landing(Activity activity, boolean forceClick);

        void landing(Context context);

        /**
         * Both the first-play and the error callbacks take a Context, unlike the other player
         * callbacks.
         */
        void onFirstPlay(Context context);

        void onPlayerFinished(long playTime);

        void onPlayerPause(long playTime);

        void onPlayerResume();

        void onPlayerReplay();

        void onPlayerError(Context context);

        void onFailureAtFirstPlay();

        void onBufferingStart();

        void onBufferingStop();

        void handleAutoPlay(boolean xml, boolean activity);

        /**
         * Both times are in the player's units; playedMillis is the player's current position.
         */
        void onRewardProgressTick(long totalDuration, long playedMillis);

        void trackPlayTime(long playTime);
    }

    interface VideoAdView<T extends VideoAdPresenter> extends AdView<T> {

        void dispatchView(BuzzCampaign campaign, CreativeVideo creativeVideo, boolean controlImpEvent);

        void showLoading();

        void hideLoading();

        void hideController();

        void setUseController(boolean useController);

        void updatePlayerView();

        void initPlayer();

        void loadMedia();

        void releasePlayer();

        void pausePlayer();

        void resumePlayer();

        void replayPlayer();

        /**
         * The volume is a float passed straight to the player.
         */
        void setPlayerVolume(float volume);

        void abandonAudioFocus();

        void requestAudioFocus();

        void startPhoneStateCheckTicker();

        void stopPhoneStateCheckTicker();

        /**
         * The reward's duration and the seconds left for it, both in seconds; a completed reward
         * shows as done.
         */
        void updateRewardProgress(int rewardDuration, long timeLeftForRewardInSeconds, boolean isRewardCompleted);

        void startRewardProgressCounter();

        void stopRewardProgressCounter();

        void startVideoOverlayActivity(BuzzCampaign campaign, CreativeVideo video, boolean showLandingPageOnOverlay);

        void hideOverlayFrameLayout();

        void setPhoneStateListenerOnListenCallState();

        void setPhoneStateListenerOnListenNone();

        void invokePlayStateChangeListenerOnFinished();

        void showParticipatedCheckImageView();

        void notifyAutoPlayResultListener(AutoplayState autoplayState);

        void showController();
    }

    interface DirectVideoAdPresenter extends VideoAdPresenter<DirectVideoAdView> {

    }

    interface DirectVideoAdView extends VideoAdView<DirectVideoAdPresenter> {

        /**
         * Receives the direct video's media URL.
         */
        void initMediaSource(String mediaUrl);
    }

    interface VastVideoAdPresenter extends VideoAdPresenter<VastVideoAdView> {

    }

    interface VastVideoAdView extends VideoAdView<VastVideoAdPresenter> {

        /**
         * Receives a VAST tag instead of a media URL.
         */
        void initMediaSource(String vastTag);
    }
}
