/*
 * Drives the lock screen: it connects the clock, the activation and campaign receivers and the
 * screen-off timer to the view, builds the two-campaign list, counts impressions and turns taps
 * into unlock or landing actions with rewards and analytics. loadCampaigns fetches one content
 * item, then asks campaignSelector whether the second slot is an ad. It then fetches either a
 * first-screen ad or a second content item, maps both through campaignMapper and hands the list to
 * the view. Two pieces of state are shared: currentCampaign, set by loadCampaigns and
 * onCurrentCampaignChanged and read by the receivers, removeCampaign and impressCurrentCampaign;
 * and impressedIds, cleared on each load. The constructor attaches a life-cycle listener to the
 * BuzzLocker singleton, and releaseReceiver is the only place that detaches it.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.View;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.CoreLockerActivity;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.LockerActionListener;
import com.zenvitec.buzzscreen.sdk.LockerClock;
import com.zenvitec.buzzscreen.sdk.PrivacyPolicyHelper;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.InitializeSessionUsecase;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.CampaignMapper;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchContentAllUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchContentUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchFirstScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchRollingScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullFirstScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.BaseLockerContract;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector.NextCampaignSelector;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector.NextCampaignSelectorFactory;
import com.zenvitec.buzzscreen.sdk.model.LandingManager;
import com.zenvitec.buzzscreen.sdk.model.RewardManager;
import com.zenvitec.buzzscreen.sdk.model.UnlockManager;
import com.zenvitec.buzzscreen.sdk.model.receiver.ActivationReceiver;
import com.zenvitec.buzzscreen.sdk.model.receiver.CampaignReceiver;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.LockerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLockerPresenterV3 implements BaseLockerContract.Presenter {
    /**
     * Lower bound used by addCampaignsIfNeeded: a list of 1 gets 3 - 1 = 2 content fetches, and a
     * list of 3 or more gets none.
     */
    public static final int MINIMUM_CAMPAING_SIZE = 3;

    private final BaseLockerContract.View view;
    private final LandingManager landingManager;
    private final AdvertisingIdManager advertisingIdManager;

    /**
     * Set once the user has interacted with the locker.
     */
    private boolean hasUserInteraction = false;

    private final FetchContentUseCase fetchContentUseCase;
    private final FetchContentAllUseCase fetchContentAllUseCase;
    private final FetchFirstScreenAdUseCase fetchFirstScreenAdUseCase;
    private final FetchRollingScreenAdUseCase fetchRollingScreenAdUseCase;
    private final PullFirstScreenAdUseCase pullFirstScreenAdUseCase;
    /**
     * Built in the constructor from the pair (9, 1). loadCampaigns calls isAd() after the first
     * content item arrives, and calls enqueueConsumedCampaign only when the two-item list has been
     * set.
     */
    private      NextCampaignSelector      campaignSelector;
    private final CampaignMapper                campaignMapper;
    private final InitializeSessionUsecase      initializeSessionUsecase;
    private final RewardManager                 rewardManager;
    private final CampaignReceiver              campaignReceiver;
    private final LockerClock                   lockerClock;
    private final ScreenManager                 screenManager;
    private final ScreenTurnOffTimer            screenTurnOffTimer;
    private final ActivationReceiver            activationReceiver;
    private final LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper;
    private final LockerTutorialPreferenceHelper tutorialPreferenceHelper;
    /**
     * Feed setting captured when the presenter is built. onConsentResult compares it with the
     * current setting to choose between reopening the lock screen and reloading campaigns in
     * place.
     */
    private final boolean feedEnabledAtStart;
    private final UnlockManager unlockManager;
    private final BuzzScreen.OnPointListener onPointListener;

    /**
     * Null until loadCampaigns succeeds or onCurrentCampaignChanged runs. Every reader either
     * checks for null or passes it on to impress, which ignores null.
     */
    private BuzzCampaign currentCampaign;
    /** Campaign ids impressed on the list that loadCampaigns last loaded: each counts once. */
    private final Set<Long> impressedIds = new HashSet<>();
    /**
     * Listener held by the BuzzLocker singleton from construction until releaseReceiver. Screen-on
     * restarts the auto screen-off timer from the inactive user state. Screen-off asks the pull
     * use case for a first-screen ad.
     */
    private BuzzLocker.LifeCycleListener lifeCycleListener = new BuzzLocker.LifeCycleListener() {
        @Override
        public void onScreenOn() {
            super.onScreenOn();
            screenTurnOffTimer.setUserStateInActive();
            startScreenTurnOffTimer();
        }

        @Override
        public void onScreenOff() {
            super.onScreenOff();
            // Both callbacks are empty, so the pull's outcome changes nothing in this presenter.
            pullFirstScreenAdUseCase.execute(new AdsParams(), new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    };

    public BaseLockerPresenterV3(BaseLockerContract.View view,
                                 FetchContentUseCase fetchContentUseCase,
                                 FetchContentAllUseCase fetchContentAllUseCase,
                                 FetchFirstScreenAdUseCase fetchFirstScreenAdUseCase,
                                 FetchRollingScreenAdUseCase fetchRollingScreenAdUseCase,
                                 PullFirstScreenAdUseCase pullFirstScreenAdUseCase,
                                 CampaignMapper campaignMapper,
                                 InitializeSessionUsecase initializeSessionUsecase,
                                 AdvertisingIdManager advertisingIdManager,
                                 UnlockManager unlockManager,
                                 BuzzScreen.OnPointListener onPointListener,
                                 LandingManager landingManager,
                                 RewardManager rewardManager,
                                 CampaignReceiver campaignReceiver,
                                 LockerClock lockerClock,
                                 ScreenManager screenManager,
                                 ScreenTurnOffTimer screenTurnOffTimer,
                                 ActivationReceiver activationReceiver,
                                 LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper,
                                 LockerTutorialPreferenceHelper tutorialPreferenceHelper,
                                 boolean feedEnabledAtStart) {
        this.view = view;
        this.fetchContentAllUseCase = fetchContentAllUseCase;
        this.fetchContentUseCase = fetchContentUseCase;
        this.fetchFirstScreenAdUseCase = fetchFirstScreenAdUseCase;
        this.fetchRollingScreenAdUseCase = fetchRollingScreenAdUseCase;
        this.pullFirstScreenAdUseCase = pullFirstScreenAdUseCase;
        this.campaignMapper = campaignMapper;
        this.initializeSessionUsecase = initializeSessionUsecase;
        this.advertisingIdManager = advertisingIdManager;
        this.unlockManager = unlockManager;
        this.onPointListener = onPointListener;
        this.landingManager = landingManager;
        this.rewardManager = rewardManager;
        this.campaignReceiver = campaignReceiver;
        this.lockerClock = lockerClock;
        this.screenManager = screenManager;
        this.screenTurnOffTimer = screenTurnOffTimer;
        this.activationReceiver = activationReceiver;
        this.interactiveGuidePreferenceHelper = interactiveGuidePreferenceHelper;
        this.tutorialPreferenceHelper = tutorialPreferenceHelper;
        this.feedEnabledAtStart = feedEnabledAtStart;
        // Assigned here rather than injected, so every presenter starts with a selector built from
        // the same pair.
        this.campaignSelector = NextCampaignSelectorFactory.get(new Pair<>(9, 1));

        // Registering in the constructor means every new presenter adds its own listener to the
        // singleton. That listener stays attached until releaseReceiver runs.
        registerLifeCycleListener();
    }

    private void registerLifeCycleListener() {
        BuzzLocker.getInstance().addLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void enableCampaigns(boolean enabled) {

    }

    @Override
    public void initClock() {
        // Each time change is forwarded straight to view.updateTime. startClock and stopClock only
        // resume and pause the clock, so the view gets ticks only after this listener is set.
        lockerClock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Calendar currentDate) {
                view.updateTime(currentDate);
            }
        });
    }

    @Override
    public void startClock() {
        lockerClock.resume();
    }

    @Override
    public void stopClock() {
        lockerClock.pause();
    }

    @Override
    public void initReceiver() {
        // Deactivation closes the view. Activation needs no action because the view is already
        // showing.
        activationReceiver.register(new BuzzScreen.OnActivationListener() {
            @Override
            public void onActivated() {

            }

            @Override
            public void onDeactivated() {
                view.finishView();
            }
        });

        campaignReceiver.register(new CampaignReceiver.OnCampaignEventListener() {
            @Deprecated
            @Override
            public void onCampaignPoolChanged(ArrayList<Long> campaignPool) {

            }

            // Point updates for other campaigns are ignored. Only a change to the campaign
            // currently shown refreshes the view, passing false as the second argument.
            @Override
            public void onUpdateCampaignPoint(long campaignId) {
                // Change campaign point
                if (currentCampaign != null && currentCampaign.getId() == campaignId) {
                    view.notifyCurrentCampaignUpdated(currentCampaign, false);
                }
            }
        });
    }

    @Override
    public void releaseReceiver() {
        // Undoes both registrations from initReceiver and the listener registration from the
        // constructor.
        activationReceiver.unregister();
        campaignReceiver.unregister();
        BuzzLocker.getInstance().removeLifeCycleListener(lifeCycleListener);
    }


    @Override
    public void onConsentResult(PrivacyPolicyHelper.ObtainState obtainState) {
        // DISPENSABLE and CONSENT share one path. DISSENT either keeps the locker with campaigns
        // disabled or deactivates it. NETWORK_ERROR only shows a retry toast. Any other state
        // leaves the switch with no action.
        switch (obtainState) {
            case DISPENSABLE:
            case CONSENT:
                enableCampaigns(true);
                boolean feedEnabledAtEnd = BuzzScreen.getInstance().isFeedEnabled();

                // Example: the feed was off at construction and is on now, so the current view is
                // finished and the lock screen is shown again instead of loading campaigns into
                // this view.
                if (feedEnabledAtEnd != feedEnabledAtStart) {
                    view.finishView();
                    BuzzScreen.getInstance().showLockScreen();
                } else {
                    loadCampaigns();
                }
                break;

            case DISSENT:
                // When deactivation is prevented, campaigns still load after
                // enableCampaigns(false). Otherwise the whole locker is deactivated and nothing is
                // loaded.
                if (BuzzScreen.getInstance().isPreventDeactivating()) {
                    enableCampaigns(false);
                    loadCampaigns();
                } else {
                    BuzzScreen.getInstance().deactivate();
                }
                break;

            case NETWORK_ERROR:
                view.showToast(R.string.bs_network_error_retry);
                break;
        }
    }

    @Override
    public void unlock(Set<LockerActionListener> lockerActionListeners, BuzzCampaign campaign) {
        // With a point listener, the reward outcome of the unlock is reported as UNLOCK points or
        // an UNLOCK failure. Without one, the unlock is issued with no callback.
        if (onPointListener != null) {
            unlockManager.unlock(campaign, new BuzzLockerManager.OnPointListener() {
                @Override
                public void onReceived(int amount) {
                    onPointListener.onSuccess(BuzzScreen.PointType.UNLOCK, amount);
                }

                @Override
                public void onError() {
                    onPointListener.onFail(BuzzScreen.PointType.UNLOCK);
                }
            });
        } else {
            unlockManager.unlock(campaign);
        }

        // Listeners are told about the unlock as soon as unlockManager.unlock returns, not after
        // the point callback.
        for (LockerActionListener lockerActionListener : lockerActionListeners) {
            lockerActionListener.onUnlock();
        }
    }

    @Override
    public void startLandingProcess(Set<LockerActionListener> lockerActionListeners, CoreLockerActivity.OnTrackingListener trackingListener, final boolean inApp, BuzzCampaign campaign) {
        LogHelper.i("BaseLockerPresenterV3", "startLandingProcess");
        // Null is checked first so getCampaignPresenter is never called on null. Any failed
        // condition falls back to a plain unlock, with no point callback and no
        // LockerActionListener notification.
        if (campaign == null || !campaign.getCampaignPresenter().canHandleClick() || !landingManager.isLandingAvailable()) {
            unlockManager.unlock(campaign);
            LogHelper.i("BaseLockerPresenterV3", String.format("onLandingUnAvailable %s", campaign == null ? "" : campaign.getName()));
            return;
        }
        // The slow-landing tracker starts before the landing action, so a slow external landing
        // can reach view.notifySlowLanding. proceedLandingReward stops the tracker when the reward
        // succeeds.
        landingManager.startSlowLandingTracker(campaign, new LandingManager.SlowLandingListener() {
            @Override
            public void onSlowLanding(BuzzCampaign campaign) {
                view.notifySlowLanding(campaign);
            }
        });

        landingManager.startLandingAction();
        LogHelper.i("BaseLockerPresenterV3", String.format("onLandingStart %s", campaign.getName()));
        // The in-app path only opens the card view. Landing analytics, listeners and the reward
        // are left to the external path here.
        if (inApp) {
            view.openCardView(campaign);
            // Stopped right away because the card view opens inside the app, so the slow-landing
            // notice applies only to external landings.
            landingManager.stopSlowLandingTracker();
        } else {
            landingManager.landing(campaign);
            handleLandingEvent(lockerActionListeners, campaign, trackingListener, inApp);
            // Requested after the landing event has been tracked. On success it resets the landing
            // action, stops the tracker and refreshes the campaign in the view.
            proceedLandingReward(campaign);
        }
    }

    @Override
    public void handleLandingEvent(Set<LockerActionListener> lockerActionListeners, BuzzCampaign campaign, CoreLockerActivity.OnTrackingListener trackingListener, boolean inApp) {
        LogHelper.d("BaseLockerPresenterV3", "handleLandingEvent");
        if (trackingListener != null) {
            // The cast needs campaign to be a Campaign instance; any other BuzzCampaign throws
            // ClassCastException here.
            trackingListener.onClick((Campaign) campaign);
        }

        // Payload is {"campaign_id": id}. If building it throws JSONException, land becomes null
        // and the event is still tracked with no data.
        JSONObject land = new JSONObject();
        try {
            land.put("campaign_id", campaign.getId());
        } catch (JSONException e) {
            land = null;
        }

        // Label from two flags: an ad opened in app gives "ad_cardview", and content opened in a
        // browser gives "content_web".
        if (inApp) {
            Analytics.trackEvent(Analytics.Type.LANDING, campaign.isAd() ? "ad_cardview" : "content_cardview", land);
        } else {
            Analytics.trackEvent(Analytics.Type.LANDING, campaign.isAd() ? "ad_web" : "content_web", land);
        }
        view.notifyCallTrackingUrls(campaign.getClickBeacons());

        LandingType landingType;
        // In-app landings are always reported as IN_APP. Other landings take their type from the
        // creative through LandingType.get.
        if (inApp) {
            landingType = LandingType.IN_APP;
        } else {
            landingType = LandingType.get(campaign.getCreative().getLandingType());
        }

        for (LockerActionListener lockerActionListener : lockerActionListeners) {
            lockerActionListener.onLanding(landingType);
        }
    }

    /**
     * Success reports LANDING points when a listener exists, then clears the landing state and
     * updates the view. Failure only reports LANDING failure, leaving the landing action and
     * slow-landing tracker as they are.
     */
    private void proceedLandingReward(final BuzzCampaign campaign) {
        rewardManager.proceedLandingReward(campaign, new BuzzLockerManager.OnPointListener() {
            @Override
            public void onReceived(int amount) {
                if (onPointListener != null) {
                    onPointListener.onSuccess(BuzzScreen.PointType.LANDING, amount);
                }

                resetLandingAction(campaign);
                stopSlowLandingTracker();
                view.notifyCurrentCampaignUpdated(campaign, false);
            }

            @Override
            public void onError() {
                if (onPointListener != null) {
                    onPointListener.onFail(BuzzScreen.PointType.LANDING);
                }
            }
        });
    }

    @Override
    public void retryInitIfNeeded() {
        // Init is retried when the user device id is 0 or the SDK reports it needs init for an
        // update. Both result callbacks are empty, so the outcome is not observed here.
        if (BuzzScreen.getInstance().getUserProfile().getUserDeviceId() == 0 ||
                BuzzScreen.getInstance().needInitForUpdate()) {
            BuzzScreen.getInstance().callInit(new BuzzScreenApi.ResponseListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public String getWebUserAgent() {
        return null;
    }

    @Override
    public void requestContextMenu(BuzzCampaign popupCampaign) {
        view.showContextMenuDialog(popupCampaign);
    }

    @Override
    public void landing(String clickUrl, String preferredBrowser) {
        // Passes both arguments unchanged to the BuzzLocker singleton.
        BuzzLocker.getInstance().landing(clickUrl, preferredBrowser);
    }

    @Override
    public void removeCampaign() {
        // Passes currentCampaign as it stands, which is null before any list has loaded or any
        // campaign change.
        view.removeCampaign(currentCampaign);
    }

    @Override
    public void initCampaigns() {
    }

    @Override
    @Deprecated
    public void onCurrentCampaignShow() {

    }

    /**
     * Calls the campaign's impression trackers and tells the view, once per campaign of a list.
     */
    @Override
    public void impress(BuzzCampaign campaign) {
        // Set.add returns false for an id already present, so a repeat is dropped. Example:
        // impress(A) calls the trackers, a second impress(A) returns early, and after
        // loadCampaigns clears the set, A counts again. The id is recorded before the view calls
        // run.
        if (campaign == null || !impressedIds.add(campaign.getId())) {
            return;
        }
        view.notifyCallTrackingUrls(campaign.getImpressionUrls());
        view.notifyImpression((Campaign) campaign);
    }

    @Override
    public void impressCurrentCampaign() {
        // Returns without effect while currentCampaign is null.
        impress(currentCampaign);
    }

    @Override
    public void stopSlowLandingTracker() {
        landingManager.stopSlowLandingTracker();
    }

    @Override
    public void resetLandingAction(BuzzCampaign campaign) {
        landingManager.resetLandingAction(campaign);
    }

    @Override
    public void stopLandingAction() {
        landingManager.stopLandingAction();
    }

    @Override
    public void startScreenTurnOffTimer() {
        // 화면이 켜 있을때만 자동 화면 off를 시작한다.
        if (screenManager.isScreenOn()) {
            // Each start begins from the inactive user state, so activity seen before the restart
            // does not carry over.
            screenTurnOffTimer.setUserStateInActive();
            screenTurnOffTimer.start();
        }
    }

    @Override
    public void stopScreenTurnOffTimer() {
        screenTurnOffTimer.stop();
    }

    @Override
    public void setUserStateActive() {
        screenTurnOffTimer.setUserStateActive();
    }

    @Override
    public void finishLocker() {
        view.finishActivity();
    }

    @Override
    public void setPreventScreenTurnOffTimer(boolean prevent) {
        // Holds the timer's turn-off state for as long as prevent stays true; this presenter adds
        // no other check.
        screenTurnOffTimer.setPreventTurnOff(prevent);
    }

    @Override
    public void removeCampaign(List<BuzzCampaign> campaigns, long campaignId) {
        // Ids of 0 or below and a null list are ignored without touching the view. Otherwise the
        // list is changed in place, and every entry with a matching id is removed, duplicates
        // included.
        if (campaigns == null || campaignId <= 0) {
            return;
        }

        boolean removed = false;
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException.
        for (Iterator<BuzzCampaign> iterator = campaigns.iterator(); iterator.hasNext(); ) {
            BuzzCampaign campaign = iterator.next();

            if (campaignId == campaign.getId()) {
                iterator.remove();
                removed = true;
            }
        }
        // The view gets the list even when nothing matched. The change notice with -1 arguments is
        // sent only when at least one entry was removed.
        view.setCampaigns(campaigns);
        if (removed) {
            view.notifyCampaignListChanged(true, -1, -1, -1);
        }
    }

    @Override
    public void removeCampaign(BuzzCampaign campaign) {
        view.removeCampaign(campaign);
    }

    @Override
    public LockerManager<Campaign> getBuzzLockerManager() {
        return new LockerManager() {
            @Override
            public Object getCurrentCampaign() {
                return findCurrentCampaign();
            }

            public Campaign findCurrentCampaign() {
                return null;
            }

            @Override
            public List<BuzzCampaign> getCampaigns() {
                return null;
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public PagerAdapter createPagerAdapter() {
                return null;
            }

            @Override
            public OnManagerListener getListener() {
                return null;
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public View getCurrentCampaignView() {
                return null;
            }

            @Override
            public void currentCampaignChanged(int campaignSetIndex) {
            }

            @Override
            public void currentCampaignUnselected() {
            }

            @Override
            public boolean hasNextPage() {
                return false;
            }

            @Override
            public boolean hasPreviousPage() {
                return false;
            }
        };
    }

    @Override
    public String getLandingUrlForCardView(BuzzCampaign campaign) {
        // The click URL is trimmed before parsing, which requires the creative's click URL to be
        // non-null. The parsed URL omits the reward part, as the called method's name states.
        String clickUrl = campaign.getCreative().getClickUrl().trim();
        return BuzzLocker.getInstance().getParsedClickUrlWithoutReward(clickUrl, campaign);
    }

    @Override
    public void notifyUserInteraction() {
        hasUserInteraction = true;
    }

    @Override
    public void onEarlyReturnedAfterLanding(JSONObject logData) {
        // The caller's log data is forwarded unchanged under EARLY_RETURN with a fixed label.
        Analytics.trackEvent(Analytics.Type.EARLY_RETURN, "early_return_by_threshold", logData);
    }

    @Override
    public void tryTutorialOrInteractiveGuide() {
        // 튜토리얼을 우선적으로 체크한대로 보여준다.
        if (tutorialPreferenceHelper.isUseTutorial()
                && !tutorialPreferenceHelper.isTutorialShown()) {
            view.showTutorial(tutorialPreferenceHelper);

        } else if (interactiveGuidePreferenceHelper.isEnabled()
                && !interactiveGuidePreferenceHelper.isCompleted()
                && !interactiveGuidePreferenceHelper.isExpired()) {
            // Reached only when the tutorial is not pending. The guide must be enabled, not
            // completed and not expired, so each call shows at most one of the two.
            view.showInteractiveGuide(interactiveGuidePreferenceHelper);
        }
    }

    @Override
    public void loadCampaigns() {
        // Loading is shown, the list cleared and the impression set reset before any fetch. Each
        // campaign of the new list can then count one impression again.
        view.showLoading();
        view.clearCampaigns();
        impressedIds.clear();
        fetchContentUseCase.execute(new ContentsParams(), new RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign>() {
            @Override
            public void onSuccess(final com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign content) {
                // The selector is asked only after the first content item arrives, so a content
                // failure never consults it.
                if (campaignSelector.isAd()) {
                    fetchFirstScreenAdUseCase.execute(new AdsParams(), new RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign>() {
                        @Override
                        public void onSuccess(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign ad) {
                            LogHelper.d("BaseLockerPresenterV3", "onSuccess() called with: ad = [" + ad + "]");
                            List<BuzzCampaign> campaigns = new ArrayList<BuzzCampaign>();

                            BuzzCampaign contentCampaign = campaignMapper.transform(content);
                            BuzzCampaign adCampaign = campaignMapper.transform(ad);

                            // Ad first, then content, and the ad becomes the current campaign.
                            // Example: [ad, content] with currentCampaign = ad.
                            campaigns.add(adCampaign);
                            campaigns.add(contentCampaign);

                            currentCampaign = adCampaign;
                            resetLandingAction(currentCampaign);

                            view.setCampaigns(campaigns);
                            view.notifyCampaignListChanged(false, System.currentTimeMillis(), 1, 1);

                            // An ad is recorded as consumed only after the list is set. If either
                            // fetch fails, loading is hidden and the view stays empty from
                            // clearCampaigns.
                            campaignSelector.enqueueConsumedCampaign(true);
                            view.hideLoading();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LogHelper.d("BaseLockerPresenterV3", "onFailure()1 called with: throwable = [" + throwable + "]");
                            view.hideLoading();
                        }
                    });
                } else {
                    // The same content use case runs a second time.
                    fetchContentUseCase.execute(new ContentsParams(), new RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign>() {
                        @Override
                        public void onSuccess(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign secondContent) {
                            LogHelper.d("BaseLockerPresenterV3", "onSuccess() called with: content2 = [" + secondContent + "]");
                            List<BuzzCampaign> campaigns = new ArrayList<BuzzCampaign>();

                            BuzzCampaign contentCampaign = campaignMapper.transform(content);
                            BuzzCampaign secondContentCampaign = campaignMapper.transform(secondContent);

                            campaigns.add(contentCampaign);
                            campaigns.add(secondContentCampaign);

                            // Order is [content, secondContent], and the first content item
                            // becomes current.
                            currentCampaign = contentCampaign;
                            resetLandingAction(currentCampaign);

                            view.setCampaigns(campaigns);
                            view.notifyCampaignListChanged(false, System.currentTimeMillis(), 2, 0);

                            // Records a content slot as consumed, the counterpart of true in the
                            // ad branch.
                            campaignSelector.enqueueConsumedCampaign(false);
                            view.hideLoading();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LogHelper.d("BaseLockerPresenterV3", "onFailure()2 called with: throwable = [" + throwable + "]");
                            view.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogHelper.d("BaseLockerPresenterV3", "onFailure()3 called with: throwable = [" + throwable + "]");
                view.hideLoading();
            }
        });
    }

    @Override
    public void addCampaignsIfNeeded(List<BuzzCampaign> campaigns) {
        // Example: 2 campaigns give 3 - 2 = 1 fetch. Each success is appended through
        // view.addCampaignToLast in arrival order. A failure is only logged, so the list can stay
        // below the minimum.
        int neededCampaignSize = MINIMUM_CAMPAING_SIZE - campaigns.size();
        if (neededCampaignSize > 0) {
            for (int i = 0; i < neededCampaignSize; i++) {
                fetchContentUseCase.execute(new ContentsParams(), new RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign>() {
                    @Override
                    public void onSuccess(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign campaign) {
                        view.addCampaignToLast(campaignMapper.transform(campaign));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogHelper.w("BaseLockerPresenterV3", throwable);
                    }
                });
            }
        }
    }


    @Override
    public boolean removeCampaignsWithChannel(List<BuzzCampaign> campaigns, long channelId) {
        // Channel ids of 0 or below return false without touching the view. Otherwise every
        // campaign of that channel is removed in place, and the result tells the caller whether
        // any were removed.
        if (channelId <= 0) {
            return false;
        }

        boolean removed = false;
        for (Iterator<BuzzCampaign> iterator = campaigns.iterator(); iterator.hasNext(); ) {
            BuzzCampaign campaign = iterator.next();

            if (channelId == campaign.getChannelId()) {
                iterator.remove();
                removed = true;
            }
        }
        // As in removeCampaign by id, the view always gets the list, but the change notice is sent
        // only when something was removed.
        view.setCampaigns(campaigns);
        if (removed) {
            view.notifyCampaignListChanged(true, -1, -1, -1);
        }
        return removed;
    }

    @Override
    public void refreshSession() {
        // Runs in order: advertising info, then the init retry, then the session request. A
        // session failure is ignored, and success is only logged.
        refreshAdvertisingInfo();
        retryInitIfNeeded();
        initializeSessionUsecase.execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(String session) {
                LogHelper.d("BaseLockerPresenterV3", "session is updated");
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    @Override
    public void onCurrentCampaignChanged(BuzzCampaign currentCampaign) {
        this.currentCampaign = currentCampaign;
        // The landing action is reset for the newly shown campaign before any impression is
        // counted.
        landingManager.resetLandingAction(currentCampaign);
        // A campaign shown while the screen is on counts as an impression.
        if (screenManager.isScreenOn()) {
            // impress drops ids already counted, so showing a campaign again within the same
            // loaded list adds no impression.
            impress(currentCampaign);
        }
    }

    private void refreshAdvertisingInfo() {
        // Passes no listener, so the result of loading the advertising info is not reported back
        // here.
        advertisingIdManager.loadInfo(null);
    }
}
