/*
 * Connects the lock screen view to the locker manager and to the landing, reward, unlock and
 * screen-timer helpers. Construction registers a BuzzLocker life-cycle listener and installs a
 * manager listener that turns campaign changes and impressions into view notifications.
 * initReceiver adds activation and campaign-event receivers, and releaseReceiver undoes both kinds
 * of registration. User actions flow the other way: unlock and startLandingProcess drive the
 * managers, report points through the optional point listener and notify LockerActionListener
 * sets. Consent results can enable or disable campaigns, deactivate the SDK or rebuild the lock
 * screen.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v1;

import android.util.Log;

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
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.BaseLockerContract;
import com.zenvitec.buzzscreen.sdk.model.LandingManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.RewardManager;
import com.zenvitec.buzzscreen.sdk.model.UnlockManager;
import com.zenvitec.buzzscreen.sdk.model.receiver.ActivationReceiver;
import com.zenvitec.buzzscreen.sdk.model.receiver.CampaignReceiver;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.LockerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLockerPresenter implements BaseLockerContract.Presenter {

    /**
     * Not final, but assigned only in the constructor; initLockerManager sets its listener once.
     */
    private BuzzLockerManager<Campaign> lockerManager;
    private final BaseLockerContract.View view;
    private final LockerClock clock;
    private final ActivationReceiver activationReceiver;
    /**
     * The mode this screen was built with; onConsentResult compares it with the SDK feed setting
     * and rebuilds the screen on a mismatch.
     */
    private boolean firstCampaignOnly;
    private CampaignReceiver campaignReceiver;
    private AdvertisingIdManager advertisingIdManager;
    /**
     * May be null; each use is guarded, and without it unlock takes the plain unlock call with no
     * point callback.
     */
    private final BuzzScreen.OnPointListener pointListener;

    private final NetworkManager networkManager;
    private final LandingManager landingManager;
    private final RewardManager rewardManager;
    private final ScreenTurnOffTimer screenTurnOffTimer;
    private final ScreenManager screenManager;
    private final UnlockManager unlockManager;
    private final LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper;
    private final LockerTutorialPreferenceHelper tutorialPreferenceHelper;

    public BaseLockerPresenter(BuzzLockerManager<Campaign> lockerManager,
                               BaseLockerContract.View view,
                               LockerClock clock,
                               ActivationReceiver activationReceiver,
                               boolean firstCampaignOnly,
                               CampaignReceiver campaignReceiver,
                               AdvertisingIdManager advertisingIdManager,
                               BuzzScreen.OnPointListener pointListener,
                               NetworkManager networkManager,
                               LandingManager landingManager,
                               RewardManager rewardManager,
                               ScreenTurnOffTimer screenTurnOffTimer,
                               ScreenManager screenManager,
                               UnlockManager unlockManager,
                               LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper,
                               LockerTutorialPreferenceHelper tutorialPreferenceHelper) {
        this.lockerManager = lockerManager;
        this.view = view;
        this.clock = clock;
        this.activationReceiver = activationReceiver;
        this.firstCampaignOnly = firstCampaignOnly;
        this.campaignReceiver = campaignReceiver;
        this.advertisingIdManager = advertisingIdManager;
        this.pointListener = pointListener;
        this.networkManager = networkManager;
        this.landingManager = landingManager;
        this.rewardManager = rewardManager;
        this.screenTurnOffTimer = screenTurnOffTimer;
        this.screenManager = screenManager;
        this.unlockManager = unlockManager;
        this.interactiveGuidePreferenceHelper = interactiveGuidePreferenceHelper;
        this.tutorialPreferenceHelper = tutorialPreferenceHelper;

        // The anonymous listener holds this presenter, so the BuzzLocker singleton keeps it
        // reachable until releaseReceiver removes it.
        BuzzLocker.getInstance().addLifeCycleListener(lifeCycleListener);
        // Runs after every field is assigned because the manager listener reads view,
        // screenManager and landingManager.
        initLockerManager();
    }


    private BuzzLocker.LifeCycleListener lifeCycleListener = new BuzzLocker.LifeCycleListener() {
        @Override
        public void onScreenOn() {
            super.onScreenOn();
            // A screen-on event marks the user inactive and starts the turn-off countdown, which
            // startScreenTurnOffTimer only does while the screen reports on.
            screenTurnOffTimer.setUserStateInActive();
            startScreenTurnOffTimer();
        }

        @Override
        public void onScreenOff() {
            super.onScreenOff();
        }
    };

    private void initLockerManager() {
        LockerManager.OnManagerListener listener = new LockerManager.OnManagerListener() {

            @Override
            public void onCampaignListChanged(boolean campaignExhausted) {
                // Allocation time and counts are read from the manager at the moment the event
                // fires, not cached.
                view.notifyCampaignListChanged(campaignExhausted, lockerManager.getAllocationTime(), lockerManager.getNumberOfContents(), lockerManager.getNumberOfAds());
            }

            @Override
            public void onCurrentCampaignChanged(BuzzCampaign campaign, boolean isReallyShown) {
                // Any campaign change, shown or not, ends the slow-landing watch left by a
                // previous landing.
                stopSlowLandingTracker();
                if (isReallyShown) {
                    resetLandingAction(campaign);
                    // Being really shown is not enough for an impression: the screen must be on
                    // and the manager must report it is showing, otherwise only the view update
                    // below happens.
                    if (screenManager.isScreenOn() && lockerManager.isShowing()) {
                        onCurrentCampaignShow();
                        impress(campaign);
                        view.notifyCampaignShowListener();
                    }
                }

                view.notifyCurrentCampaignUpdated(campaign, isReallyShown);
            }

            @Override
            public void onImpression(BuzzCampaign campaign) {
                Log.i(BaseLockerPresenter.class.getSimpleName(), String.format("onImpression %s", campaign.getName()));
                // Assumes the manager emits only Campaign instances; any other BuzzCampaign would
                // throw ClassCastException here.
                Campaign c = (Campaign) campaign;
                view.notifyCallTrackingUrls(c.getImpressionUrls());
                view.notifyImpression(c);
            }

            @Override
            public void onAutoplayStateChanged(AutoplayState state) {
                view.notifyAutoplayStateChanged(state);
            }
        };
        lockerManager.setListener(listener);
        lockerManager.setFirstCampaignOnly(firstCampaignOnly);
    }

    @Override
    public void initClock() {
        // Time ticks reach the view only through this listener.
        clock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Calendar calendar) {
                view.updateTime(calendar);
            }
        });
    }

    @Override
    public void startClock() {
        clock.resume();
    }

    @Override
    public void stopClock() {
        clock.pause();
    }

    @Override
    public void initReceiver() {
        activationReceiver.register(new BuzzScreen.OnActivationListener() {
            @Override
            public void onActivated() {
            }

            @Override
            public void onDeactivated() {
                // Deactivation closes the lock screen view.
                view.finishView();
            }
        });
        campaignReceiver.register(new CampaignReceiver.OnCampaignEventListener() {
            @Override
            public void onUpdateCampaignPoint(long campaignId) {
                // Only the current campaign is refreshed; points for other campaigns are picked up
                // when they become current. Nothing is refreshed if no campaign is current.
                Campaign currentCampaign = lockerManager.getCurrentCampaign();
                if (currentCampaign != null && campaignId == currentCampaign.getId()) {
                    lockerManager.updateCurrentCampaignPoints();
                }
            }

            @Override
            public void onCampaignPoolChanged(ArrayList<Long> intermediateCampaignInfoModelList) {
                // The id list is forwarded as is, and the manager decides how the pool changes.
                lockerManager.onCampaignPoolChanged(intermediateCampaignInfoModelList);
            }
        });
    }

    @Override
    public void releaseReceiver() {
        activationReceiver.unregister();
        campaignReceiver.unregister();
        // Also undoes the constructor's life-cycle registration, so all three registrations end
        // here.
        BuzzLocker.getInstance().removeLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void onConsentResult(PrivacyPolicyHelper.ObtainState state) {
        switch (state) {
            // Both outcomes allow campaigns and record consent with the SDK.
            case DISPENSABLE:
            case CONSENT:
                enableCampaigns(true);
                BuzzScreen.getInstance().onObtainConsent();
                // If the feed setting now differs from the mode this screen was built with, the
                // screen is closed and shown again so it is rebuilt. For example, feed disabled
                // with firstCampaignOnly true triggers the restart.
                if (BuzzScreen.getInstance().isFeedEnabled() != firstCampaignOnly) {
                    view.finishView();
                    BuzzScreen.getInstance().showLockScreen();
                }
                break;
            case DISSENT:
                // On dissent the lock screen stays only if the SDK forbids deactivating; campaigns
                // are then disabled and the list is refreshed for the dissent case.
                if (BuzzScreen.getInstance().isPreventDeactivating()) {
                    enableCampaigns(false);
                    lockerManager.updateCampaignsOnDissent();
                } else {
                    BuzzScreen.getInstance().deactivate();
                }
                break;
            case NETWORK_ERROR:
                // A network error leaves state unchanged and asks the user to retry.
                view.showToast(R.string.bs_network_error_retry);
                break;
        }
    }

    @Override
    public void enableCampaigns(boolean enable) {
        lockerManager.enableCampaigns(enable);
    }

    @Override
    public void unlock(Set<LockerActionListener> listeners, BuzzCampaign currentCampaign) {
        // With a point listener, unlock points are reported as UNLOCK success or failure; without
        // one the plain unlock is used.
        if (pointListener != null) {
            unlockManager.unlock(currentCampaign, new BuzzLockerManager.OnPointListener() {
                @Override
                public void onReceived(int points) {
                    pointListener.onSuccess(BuzzScreen.PointType.UNLOCK, points);
                }

                @Override
                public void onError() {
                    pointListener.onFail(BuzzScreen.PointType.UNLOCK);
                }
            });
        } else {
            unlockManager.unlock(currentCampaign);
        }
        // Listeners are told right after the unlock call returns, not after any point callback.
        for (LockerActionListener listener : listeners) {
            listener.onUnlock();
        }
    }

    @Override
    public void startLandingProcess(Set<LockerActionListener> listeners, CoreLockerActivity.OnTrackingListener onTrackingListener, boolean isCardView, BuzzCampaign campaign) {
        // Any of these conditions turns a tap into a plain unlock. This includes a null campaign,
        // which is passed to unlock as is.
        if (lockerManager.isEmpty() || campaign == null || !campaign.getCampaignPresenter().canHandleClick() || !landingManager.isLandingAvailable()) {
            unlockManager.unlock(campaign);
            LogHelper.i(BaseLockerPresenter.class.getSimpleName(), String.format("startLandingProcess failure. campaign : %s", campaign == null ? "" : campaign.getName()));
            return;
        }

        // The slow-landing watch starts before the landing so that a slow start can be reported to
        // the view.
        landingManager.startSlowLandingTracker(campaign, new LandingManager.SlowLandingListener() {
            @Override
            public void onSlowLanding(BuzzCampaign campaign) {
                view.notifySlowLanding(campaign);
            }
        });

        landingManager.startLandingAction();

        LogHelper.i(BaseLockerPresenter.class.getSimpleName(), String.format("startLandingProcess. campaign : %s", campaign.getName()));
        // Card view is opened by the view, so the watch is stopped at once; this path does not
        // fire landing events or rewards itself.
        if (isCardView) {
            view.openCardView(campaign);
            landingManager.stopSlowLandingTracker();
        } else {
            // Web landing: land first, then report the click to listeners and analytics, then
            // request the landing reward.
            landingManager.landing(campaign);
            handleLandingEvent(listeners, campaign, onTrackingListener, isCardView);
            handleLandingReward(campaign);
        }
    }

    @Override
    public void handleLandingEvent(Set<LockerActionListener> listeners,
                                   BuzzCampaign campaign,
                                   CoreLockerActivity.OnTrackingListener onTrackingListener,
                                   boolean isCardView) {
        LogHelper.d(BaseLockerPresenter.class.getSimpleName(), "handleLandingEvent");
        if (campaign == null) {
            return;
        }

        // Optional; when present it receives the campaign cast to Campaign.
        if (onTrackingListener != null) {
            onTrackingListener.onClick((Campaign) campaign);
        }

        JSONObject params = new JSONObject();
        try {
            params.put("campaign_id", campaign.getId());
        } catch (JSONException ignored) {
            // If building the params fails, the event is still tracked with null params.
            params = null;
        }

        // The event name combines campaign kind and path; for example, an ad landed on the web
        // path logs ad_web.
        if (isCardView) {
            Analytics.trackEvent(Analytics.Type.LANDING, campaign.isAd() ? "ad_cardview" : "content_cardview", params);
        } else {
            Analytics.trackEvent(Analytics.Type.LANDING, campaign.isAd() ? "ad_web" : "content_web", params);
        }

        view.notifyCallTrackingUrls(campaign.getClickBeacons());
        // Card view always reports IN_APP; otherwise the creative's own landing type decides.
        LandingType type = isCardView ? LandingType.IN_APP : LandingType.get(campaign.getCreative().getLandingType());
        for (LockerActionListener listener : listeners) {
            listener.onLanding(type);
        }
    }

    private void handleLandingReward(final BuzzCampaign campaign) {
        rewardManager.proceedLandingReward(campaign, new BuzzLockerManager.OnPointListener() {
            @Override
            public void onReceived(int points) {
                if (pointListener != null) {
                    pointListener.onSuccess(BuzzScreen.PointType.LANDING, points);
                }
                // Replays the campaign change with isReallyShown false, so the view refreshes the
                // campaign without a new impression, and the slow-landing watch is stopped.
                lockerManager.getListener().onCurrentCampaignChanged(campaign, false);
            }

            @Override
            public void onError() {
                if (pointListener != null) {
                    pointListener.onFail(BuzzScreen.PointType.LANDING);
                }
            }
        });
    }


    private void loadAdvertisingInfo() {
        // No callback is passed, so the result is not observed here.
        advertisingIdManager.loadInfo(null);
    }

    @Override
    public void retryInitIfNeeded() {
        // Re-runs SDK init when the stored device id is 0 or the SDK reports that an update needs
        // init; both success and failure are ignored.
        if (BuzzScreen.getInstance().getUserProfile().getUserDeviceId() == 0 || BuzzScreen.getInstance().needInitForUpdate()) {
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
    public void requestContextMenu(BuzzCampaign campaign) {
        view.showContextMenuDialog(campaign);
    }

    @Override
    public void landing(String url, String preferredBrowser) {
        BuzzLocker.getInstance().landing(url, preferredBrowser);
    }

    @Override
    public void removeCampaign() {
        lockerManager.removeCurrentCampaign();
    }

    @Override
    public void impressCurrentCampaign() {
        impress(lockerManager.getCurrentCampaign());
    }

    @Override
    public void impress(BuzzCampaign campaign) {
        // Only logs; the null campaign is still handed to the manager below.
        if (campaign == null) {
            LogHelper.w(BaseLockerPresenter.class.getSimpleName(), "impress failure: campaign is null");
        }
        lockerManager.impression(campaign);
    }

    @Override
    public void onCurrentCampaignShow() {
        Campaign currentCampaign = lockerManager.getCurrentCampaign();
        // Shows whatever is current, which may be null when the manager has no current campaign.
        lockerManager.showCampaign(currentCampaign);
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
        // The countdown is armed only while the screen is on, and the user is marked inactive
        // first so an earlier active state does not carry over.
        if (screenManager.isScreenOn()) {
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
        // The activity is finished before the manager is told the locker has ended.
        view.finishActivity();
        lockerManager.finishLocker();
    }

    @Override
    public void setPreventScreenTurnOffTimer(boolean enabled) {
        screenTurnOffTimer.setPreventTurnOff(enabled);
    }

    @Override
    public void removeCampaign(List<BuzzCampaign> contentList, long campaignId) {
        // contentList is ignored and removal goes by id only, which is why the overload below can
        // pass null.
        lockerManager.removeCampaign(campaignId);
    }

    @Override
    public void removeCampaign(BuzzCampaign buzzCampaign) {
        if (buzzCampaign == null) {
            return;
        }
        removeCampaign(null, buzzCampaign.getId());
    }

    @Override
    public LockerManager<Campaign> getBuzzLockerManager() {
        return lockerManager;
    }

    @Override
    public String getLandingUrlForCardView(BuzzCampaign campaign) {
        // Trims the creative's click URL, so that URL must not be null, then resolves it through
        // getParsedClickUrlWithoutReward.
        String clickUrl = campaign.getCreative().getClickUrl().trim();
        return BuzzLocker.getInstance().getParsedClickUrlWithoutReward(clickUrl, campaign);
    }

    @Override
    public String getWebUserAgent() {
        // Read from the campaign pool settings on each call.
        return BuzzLocker.getInstance().getCampaignPool().getSettings().getWebUserAgent();
    }

    @Override
    public void initCampaigns() {
        // Fetches campaigns only when the manager holds none, so repeated calls do not refetch.
        if (lockerManager.isCampaignsEmpty()) {
            lockerManager.updateCampaigns();
        }
    }

    @Override
    public void loadCampaigns() {

    }

    @Override
    public void notifyUserInteraction() {
        // Sets the manager's user-interacted flag; nothing here clears it.
        lockerManager.setUserInteractedTrue();
    }

    @Override
    public void onEarlyReturnedAfterLanding(JSONObject params) {
        // Forwards the given params to analytics under a fixed event name.
        Analytics.trackEvent(Analytics.Type.EARLY_RETURN, "early_return_by_threshold", params);
    }

    @Override
    public void addCampaignsIfNeeded(List<BuzzCampaign> campaigns) {

    }

    @Override
    public void tryTutorialOrInteractiveGuide() {
        // The tutorial takes priority. The interactive guide is offered only when no tutorial is
        // due and the guide is enabled, unfinished and not expired, so at most one is shown per
        // call.
        if (tutorialPreferenceHelper.isUseTutorial() && !tutorialPreferenceHelper.isTutorialShown()) {
            view.showTutorial(tutorialPreferenceHelper);
        } else if (interactiveGuidePreferenceHelper.isEnabled() && !interactiveGuidePreferenceHelper.isCompleted() && !interactiveGuidePreferenceHelper.isExpired()) {
            view.showInteractiveGuide(interactiveGuidePreferenceHelper);
        }
    }

    @Override
    public void refreshSession() {
        // Reloads advertising info, then retries init if needed.
        loadAdvertisingInfo();
        retryInitIfNeeded();
    }


    @Override
    public boolean removeCampaignsWithChannel(List<BuzzCampaign> list, long channelId) {
        // The list argument is ignored; the manager removes by channel id, and its result is
        // returned.
        return lockerManager.removeCampaignsWithChannel(channelId);
    }

    @Override
    public void onCurrentCampaignChanged(BuzzCampaign campaign) {

    }
}
