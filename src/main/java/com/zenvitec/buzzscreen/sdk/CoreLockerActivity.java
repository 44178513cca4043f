package com.zenvitec.buzzscreen.sdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.BaseLockerContract;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.LockScreenProvider;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v1.BaseLockerPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v1.LockerContextMenuPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.BaseLockerPresenterV3;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.RollingCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.model.ActivationManager;
import com.zenvitec.buzzscreen.sdk.model.CampaignReportManager;
import com.zenvitec.buzzscreen.sdk.model.ChannelConfigManager;
import com.zenvitec.buzzscreen.sdk.model.KeyguardManager;
import com.zenvitec.buzzscreen.sdk.model.LandingManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.RewardManager;
import com.zenvitec.buzzscreen.sdk.model.UnlockManager;
import com.zenvitec.buzzscreen.sdk.model.impression.ImpressionManager;
import com.zenvitec.buzzscreen.sdk.model.receiver.ActivationReceiverImpl;
import com.zenvitec.buzzscreen.sdk.model.receiver.CampaignReceiverImpl;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerPresenter;
import com.zenvitec.buzzscreen.sdk.battery.presentation.BatteryBannerView;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionBannerPresenter;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionBannerView;
import com.zenvitec.buzzscreen.sdk.security.BuzzLockView;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideDependencyInjection;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.LandingAction;
import com.zenvitec.locker.LockerManager;
import com.zenvitec.locker.LockscreenFinishEvent;
import com.zenvitec.locker.LockscreenStartedEvent;
import com.zenvitec.locker.LockscreenStoppedEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every lock screen activity. It builds the presenter (BaseLockerPresenterV3 when v3 is on,
 * else BaseLockerPresenter over a BuzzLockerManager) and the view helper (FeedViewHelper when the
 * feed is on, else RollingViewHelper), routes the publisher's content into the helper, and drives
 * the presenter through the activity lifecycle. Subclasses put their clock and slider in the
 * content and call unlock() and landing().
 */
public abstract class CoreLockerActivity extends FragmentActivity implements BaseLockerContract.View {
    private static final String TAG = "CoreLockerActivity";
    private static final String TAG_TUTORIAL = "BS_TUTORIAL";
    /** The place that the lock screen's trackers name. */
    private static final String TRACKING_PLACE = "lockscreen";

    /**
     * Touch and settle events of the rolling pager.
     */
    public interface OnScrollListener {
        void onTouchDown();

        void onTouchUp(boolean actionTaken);

        void onSettled();

        void onPageScrollStateChanged(int state);
    }

    /**
     * Hooks for subclasses that keep their own widgets in step with the campaign list.
     */
    public interface BaseLockerInterface {
        void onSlowLanding();

        void onCampaignListChanged();
    }

    /**
     * Told about the campaign whenever the user lands on it.
     */
    public interface OnTrackingListener {
        void onClick(Campaign campaign);
    }

    /** The PIN or pattern window behind the lock screens, one at a time. */
    private static BuzzLockView lockView;

    protected InteractiveGuideView interactiveGuideView;

    private BaseLockerContract.Presenter presenter;
    private LockerViewHelper viewHelper;
    private BaseLockerInterface baseLockerInterface;
    private LockerContextMenuDialog contextMenuDialog;
    private LandingManager landingManager;
    private NetworkManager networkManager;
    private ScreenManager screenManager;
    private ScreenTurnOffTimer screenTurnOffTimer;
    private RollingCampaignAdapter rollingCampaignAdapter;
    private boolean useFeed;
    private boolean useV3;
    private boolean resumed;
    private boolean unlocked;
    private OverlayPermissionBannerView overlayPermissionBannerView;
    private BatteryBannerView batteryBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLockWindow();

        BuzzScreen buzzScreen = BuzzScreen.getInstance();
        BuzzLocker buzzLocker = BuzzLocker.getInstance();
        LockScreenProvider provider = buzzLocker.getLockScreenProvider();
        PreferenceStore preferenceStore = buzzScreen.getPreferenceStore();
        Handler handler = new Handler(Looper.getMainLooper());

        useFeed = buzzScreen.isFeedEnabled();
        useV3 = buzzScreen.isV3Enabled();

        KeyguardManager keyguardManager = new KeyguardManager(this);
        networkManager = new NetworkManager(this);
        screenManager = new ScreenManager(this);
        screenTurnOffTimer = new ScreenTurnOffTimer(this, handler);
        screenTurnOffTimer.setInteractor(new ScreenTurnOffTimer.Interactor() {
            @Override
            public void finishLocker() {
                presenter.finishLocker();
            }

            @Override
            public boolean isShowing() {
                return resumed;
            }
        });
        LandingAction landingAction = new LandingAction(new LandingAction.LandingActionListener() {
            @Override
            public void onEarlyReturned(JSONObject params) {
                presenter.onEarlyReturnedAfterLanding(params);
            }
        });
        landingManager = new LandingManager(this, landingAction, new LandingManager.SlowLandingTracker(handler), keyguardManager) {
            @Override
            public void landing(BuzzCampaign campaign) {
                // On v3 the page's own view lands: its network's ad, its banner or its link.
                if (rollingCampaignAdapter == null) {
                    super.landing(campaign);
                } else {
                    rollingCampaignAdapter.landing();
                    keyguardManager.tryDismissKeyguardForOreo();
                }
            }
        };
        RewardManager rewardManager = new RewardManager(this, networkManager, provider.getRewardInternalManager());
        UnlockManager unlockManager = new UnlockManager(keyguardManager, provider.getRewardInternalManager(),
                provider.getImpressionInternalManager(), networkManager);
        unlockManager.setInteractor(new UnlockManager.Interactor() {
            @Override
            public void finishLocker() {
                unlocked = true;
                presenter.finishLocker();
            }
        });
        LockerTutorialPreferenceHelper tutorialPreferenceHelper = new LockerTutorialPreferenceHelper(preferenceStore);
        LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper = new LockerInteractiveGuidePreferenceHelper(preferenceStore);

        if (useV3) {
            presenter = new BaseLockerPresenterV3(this,
                    provider.getFetchContentUseCase(),
                    provider.getFetchContentAllUseCase(),
                    provider.getFetchFirstScreenAdUseCase(),
                    provider.getFetchRollingScreenAdUseCase(),
                    provider.getPullFirstScreenAdUseCase(),
                    provider.getCampaignMapper(),
                    provider.getInitializeSessionUsecase(),
                    buzzScreen.getAdvertisingIdManager(),
                    unlockManager,
                    buzzScreen.getPointListener(),
                    landingManager,
                    rewardManager,
                    new CampaignReceiverImpl(this),
                    new LockerClock(),
                    screenManager,
                    screenTurnOffTimer,
                    new ActivationReceiverImpl(),
                    interactiveGuidePreferenceHelper,
                    tutorialPreferenceHelper,
                    useFeed);
        } else {
            ActivationManager activationManager = new ActivationManager(screenTurnOffTimer);
            activationManager.setInteractor(new ActivationManager.Interactor() {
                @Override
                public void removeCampaign(long impressionActivatedUid) {
                    presenter.removeCampaign(null, impressionActivatedUid);
                }
            });
            ImpressionManager impressionManager = new ImpressionManager(buzzLocker.getTotalImpressionCap(), buzzLocker.getDailyImpressionCap());
            BuzzLockerManager<Campaign> lockerManager = new BuzzLockerManager<>(this, impressionManager, landingManager, activationManager);
            presenter = new BaseLockerPresenter(lockerManager,
                    this,
                    new LockerClock(),
                    new ActivationReceiverImpl(),
                    useFeed,
                    new CampaignReceiverImpl(this),
                    buzzScreen.getAdvertisingIdManager(),
                    buzzScreen.getPointListener(),
                    networkManager,
                    landingManager,
                    rewardManager,
                    screenTurnOffTimer,
                    screenManager,
                    unlockManager,
                    interactiveGuidePreferenceHelper,
                    tutorialPreferenceHelper);
        }

        if (useFeed) {
            viewHelper = new FeedViewHelper(this, new FeedViewHelper.ViewInteractor() {
                @Override
                public View getCurrentCampaignView() {
                    return presenter.getBuzzLockerManager().getCurrentCampaignView();
                }

                @Override
                public void campaignUnselected() {
                    presenter.getBuzzLockerManager().currentCampaignUnselected();
                }
            });
        } else {
            viewHelper = new RollingViewHelper(this, new RollingViewHelper.ViewInteractor() {
                @Override
                public void currentCampaignChanged(int position) {
                    presenter.getBuzzLockerManager().currentCampaignChanged(position);
                    // The adapter learns the new position only after this call, so the campaign
                    // is taken from its list by position.
                    if (rollingCampaignAdapter != null && position < rollingCampaignAdapter.getCount()) {
                        BuzzCampaign campaign = rollingCampaignAdapter.getCurrentCampaignList().get(position);
                        presenter.onCurrentCampaignChanged(campaign);
                        notifyCurrentCampaignUpdated(campaign, true);
                    }
                }

                @Override
                public PagerAdapter createPagerAdapter() {
                    if (useV3) {
                        rollingCampaignAdapter = new RollingCampaignAdapter(CoreLockerActivity.this, screenManager,
                                landingManager, networkManager, screenTurnOffTimer);
                        return rollingCampaignAdapter;
                    }
                    return presenter.getBuzzLockerManager().createPagerAdapter();
                }

                @Override
                public boolean hasNextPage() {
                    if (useV3) {
                        return rollingCampaignAdapter != null && rollingCampaignAdapter.getCount() > 1;
                    }
                    return presenter.getBuzzLockerManager().hasNextPage();
                }

                @Override
                public boolean hasPreviousPage() {
                    if (useV3) {
                        return false;
                    }
                    return presenter.getBuzzLockerManager().hasPreviousPage();
                }
            });
        }
        viewHelper.setVerticalSwipeListener(new VerticalSwipeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.notifyUserInteraction();
                for (LockerActionListener listener : getLockerActionListeners()) {
                    listener.onPageSelected(position);
                }
            }
        });
        super.setContentView(viewHelper.getRootView());

        // Banners over the lock screen, one under the other at its top: the missing overlay permission and battery
        // optimization.
        LinearLayout banners = new LinearLayout(this);
        banners.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(android.R.id.content)).addView(banners,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlayPermissionBannerView = new OverlayPermissionBannerView(this,
                new OverlayPermissionBannerPresenter(provider.getOverlayPermissionHelper(), provider.getOverlayPermissionPreferenceHelper()),
                provider.getOverlayPermissionSettingsMonitor());
        overlayPermissionBannerView.registerView(banners);
        batteryBannerView = new BatteryBannerView(this, new BatteryBannerPresenter(preferenceStore));
        batteryBannerView.registerView(banners);

        presenter.initReceiver();
        presenter.initClock();
        presenter.refreshSession();
    }

    private void setupLockWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        viewHelper.onPostCreate(savedInstanceState);

        if (useV3) {
            presenter.loadCampaigns();
        } else {
            presenter.initCampaigns();
        }
        presenter.tryTutorialOrInteractiveGuide();

        if (PrivacyPolicyHelper.isConsentRequired()) {
            PrivacyPolicyHelper.checkConsent(this, false, new PrivacyPolicyHelper.ObtainStateCallback() {
                @Override
                public void onObtained(PrivacyPolicyHelper.ObtainState state) {
                    presenter.onConsentResult(state);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.getBuzzLockerManager().onNewIntent(intent);
        if (useV3 && intent.getBooleanExtra("need_update", false)) {
            presenter.loadCampaigns();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        presenter.stopLandingAction();
        presenter.startClock();
        presenter.getBuzzLockerManager().onResume();
        if (screenManager.isScreenOn()) {
            // The page set before the lock screen came to the front is shown and impressed now.
            presenter.onCurrentCampaignShow();
            presenter.impressCurrentCampaign();
        }
        viewHelper.onResume();
        overlayPermissionBannerView.resume();
        batteryBannerView.resume();
        presenter.startScreenTurnOffTimer();
        if (useV3) {
            // The v1 manager reports the shown campaign itself (notifyCampaignShowListener).
            BuzzLocker.getInstance().onShowLocker();
        }
        // With security on, the lock view waits hidden behind the lock screen and asks for the PIN or
        // pattern once it is left (unlocked, or stopped by a landing). One that was dismissed is
        // attached again, so a lock screen kept across screen-offs asks again too.
        if (BuzzScreen.getInstance().isSecurityEnabled() && (lockView == null || lockView.getParent() == null)) {
            lockView = new BuzzLockView.Builder(getApplicationContext()).buildAndAttach();
        }
        EventBus.getDefault().post(new LockscreenStartedEvent());
        for (LockerActionListener listener : getLockerActionListeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        presenter.stopClock();
        presenter.stopScreenTurnOffTimer();
        viewHelper.onPause();
        presenter.getBuzzLockerManager().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            EventBus.getDefault().post(new LockscreenStoppedEvent());
        }
    }

    @Override
    protected void onDestroy() {
        closeContextMenuDialog();
        presenter.stopSlowLandingTracker();
        presenter.releaseReceiver();
        presenter.getBuzzLockerManager().onDestroy();
        viewHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (unlocked) {
            EventBus.getDefault().post(new LockscreenFinishEvent());
        }
    }

    /**
     * Back never closes the lock screen: it goes to the view helper (the feed closes itself) and
     * then the pager returns to its first page.
     */
    @Override
    public void onBackPressed() {
        viewHelper.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (presenter != null) {
            presenter.setUserStateActive();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && presenter != null) {
            presenter.notifyUserInteraction();
        }
        return super.dispatchTouchEvent(ev);
    }

    // The publisher's layout goes into the view helper, which owns the activity's root view.

    @Override
    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) viewHelper.getPublisherRootView(), false);
        viewHelper.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        viewHelper.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        viewHelper.setContentView(view, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        View view = viewHelper == null ? null : viewHelper.getPublisherRootView().findViewById(id);
        if (view == null) {
            view = super.findViewById(id);
        }
        return (T) view;
    }

    // Members for subclasses

    protected LockerViewHelper getViewHelper() {
        return viewHelper;
    }

    protected boolean isUseFeed() {
        return useFeed;
    }

    /**
     * The campaign on the screen, or null when there is none.
     */
    protected Campaign getCurrentCampaign() {
        BuzzCampaign campaign;
        if (useV3) {
            campaign = viewHelper.getCurrentCampaign();
        } else {
            campaign = (BuzzCampaign) presenter.getBuzzLockerManager().getCurrentCampaign();
        }
        return campaign instanceof Campaign ? (Campaign) campaign : null;
    }

    private BuzzCampaign getCurrentBuzzCampaign() {
        if (useV3) {
            return viewHelper.getCurrentCampaign();
        }
        return (BuzzCampaign) presenter.getBuzzLockerManager().getCurrentCampaign();
    }

    protected void setBaseLockerInterface(BaseLockerInterface baseLockerInterface) {
        this.baseLockerInterface = baseLockerInterface;
    }

    protected void addOnScrollListener(OnScrollListener listener) {
        viewHelper.addOnScrollListener(listener);
    }

    protected void setPageIndicators(View topIndicator, View bottomIndicator) {
        viewHelper.setPageIndicators(topIndicator, bottomIndicator);
    }

    protected void setPageTransformer(android.support.v4.view.ViewPager.PageTransformer transformer) {
        viewHelper.setPageTransformer(transformer);
    }

    /**
     * Unlocks with the campaign on the screen: reports the unlock points and closes the screen.
     */
    protected void unlock() {
        if (interactiveGuideView != null && interactiveGuideView.consumeUnlock()) {
            return;
        }
        presenter.unlock(getLockerActionListeners(), getCurrentBuzzCampaign());
    }

    /**
     * Opens the landing page of the campaign on the screen, in the card view when the subclass
     * lands there, else in the browser.
     */
    protected void landing() {
        presenter.startLandingProcess(getLockerActionListeners(), null, isLandingWithCardView(), getCurrentBuzzCampaign());
    }

    protected void showLockerContextMenu() {
        presenter.requestContextMenu(getCurrentBuzzCampaign());
    }

    /**
     * Hands the card view the landing URL of the campaign on the screen.
     */
    protected void loadUrlFromCardView(LockCardViewFragment.OnLandingListener onLandingListener) {
        BuzzCampaign campaign = getCurrentBuzzCampaign();
        if (campaign != null && onLandingListener != null) {
            onLandingListener.onLanding(presenter.getLandingUrlForCardView(campaign));
        }
    }

    protected void handleCardViewLandingEvent() {
        presenter.handleLandingEvent(getLockerActionListeners(), getCurrentBuzzCampaign(), null, true);
    }

    /**
     * Removes the fragments stacked over the lock screen (the tutorial).
     */
    protected void clearStackedFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment tutorial = fm.findFragmentByTag(TAG_TUTORIAL);
        if (tutorial != null) {
            fm.beginTransaction().remove(tutorial).commitAllowingStateLoss();
            onTutorialFinished();
        }
    }

    protected void onTutorialFinished() {
        viewHelper.onTutorialVisibilityChanged(false);
    }

    // Hooks

    protected void onCurrentCampaignUpdated(Campaign campaign) {
    }

    protected void onTimeUpdated(Calendar calendar) {
    }

    protected abstract void onCardViewOpen(Campaign campaign);

    protected abstract boolean isUseSliding();

    protected abstract boolean isLandingWithCardView();

    /** The interactive guide's listener, while the guide shows. */
    private Set<LockerActionListener> getLockerActionListeners() {
        Set<LockerActionListener> listeners = new HashSet<>();
        if (interactiveGuideView != null) {
            listeners.add(interactiveGuideView.getLockerActionListener());
        }
        return listeners;
    }

    // BaseLockerContract.View

    @Override
    public void showTutorial(final LockerTutorialPreferenceHelper preferenceHelper) {
        ArrayList<Integer> images = preferenceHelper.getTutorialImageResIds();
        LockerTutorialFragment fragment = LockerTutorialFragment.newInstance(images, preferenceHelper.getTutorialButtonResId());
        fragment.setListener(new LockerTutorialFragment.Listener() {
            @Override
            public void onTutorialFinished() {
                preferenceHelper.setTutorialShown(true);
                CoreLockerActivity.this.onTutorialFinished();
            }
        });
        viewHelper.onTutorialVisibilityChanged(true);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG_TUTORIAL)
                .commitAllowingStateLoss();
    }

    @Override
    public void showInteractiveGuide(LockerInteractiveGuidePreferenceHelper preferenceHelper) {
        InteractiveGuideContract.Presenter guidePresenter =
                new InteractiveGuideDependencyInjection(this, preferenceHelper).getInteractiveGuidePresenter();
        interactiveGuideView = new InteractiveGuideView(this, guidePresenter, preferenceHelper);
        interactiveGuideView.show((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showContextMenuDialog(BuzzCampaign campaign) {
        closeContextMenuDialog();
        contextMenuDialog = new LockerContextMenuDialog(this, R.style.LockerContextMenuDialog);
        LockerContextMenuPresenter contextMenuPresenter = new LockerContextMenuPresenter(contextMenuDialog,
                new CampaignFilter(this),
                new CampaignReportManager(this),
                new LockerContextMenuDialog.Interactor() {
                    @Override
                    public void landing(String url, String preferredBrowser) {
                        presenter.landing(url, preferredBrowser);
                    }

                    @Override
                    public void removeCurrentCampaign() {
                        presenter.removeCampaign();
                    }

                    @Override
                    public boolean removeCampaignsWithChannel(long channelId) {
                        return presenter.removeCampaignsWithChannel(viewHelperCampaignList(), channelId);
                    }
                },
                networkManager,
                new ChannelConfigManager(this),
                new RequestGetChannelsUseCase(this));
        contextMenuDialog.setPresenter(contextMenuPresenter);
        contextMenuDialog.updateCampaign(campaign);
        contextMenuDialog.show();
    }

    private List<BuzzCampaign> viewHelperCampaignList() {
        if (useV3) {
            return new ArrayList<>(viewHelper.getCurrentCampaignList());
        }
        return presenter.getBuzzLockerManager().getCampaigns();
    }

    @Override
    public void closeContextMenuDialog() {
        if (contextMenuDialog != null) {
            contextMenuDialog.closeAllInnerDialog();
            if (contextMenuDialog.isShowing()) {
                contextMenuDialog.dismiss();
            }
            contextMenuDialog = null;
        }
    }

    @Override
    public void openCardView(BuzzCampaign campaign) {
        onCardViewOpen((Campaign) campaign);
    }

    @Override
    public void removeCampaign(BuzzCampaign campaign) {
        viewHelper.removeCampaign(campaign);
    }

    @Override
    public void notifyImpression(Campaign campaign) {
        LogHelper.d(TAG, "impression " + campaign.getId());
    }

    /**
     * Calls each tracking URL once, with the rolling session's id and the lock screen's place filled in.
     */
    @Override
    public void notifyCallTrackingUrls(List<String> trackingUrls) {
        if (trackingUrls == null) {
            return;
        }
        String sessionId = viewHelper instanceof RollingViewHelper ? ((RollingViewHelper) viewHelper).getSession().getSessionId() : null;
        CampaignUtil.getInstance().requestTrackers(trackingUrls, sessionId, TRACKING_PLACE);
    }

    @Override
    public void notifySlowLanding(BuzzCampaign campaign) {
        if (baseLockerInterface != null) {
            baseLockerInterface.onSlowLanding();
        }
    }

    @Override
    public void notifyCurrentCampaignUpdated(BuzzCampaign campaign, boolean allowAutoplay) {
        onCurrentCampaignUpdated(campaign instanceof Campaign ? (Campaign) campaign : null);
    }

    @Override
    public void notifyCampaignListChanged(boolean exhausted, long allocationTime, int contentCount, int adCount) {
        viewHelper.onCampaignChanged(allocationTime, contentCount, adCount);
        if (baseLockerInterface != null) {
            baseLockerInterface.onCampaignListChanged();
        }
    }

    @Override
    public void addCampaignToFirst(BuzzCampaign campaign) {
        viewHelper.addCampaignToFirst(campaign);
    }

    @Override
    public void addCampaignToLast(BuzzCampaign campaign) {
        viewHelper.addCampaignToLast(campaign);
    }

    @Override
    public void setFirstCampaign(BuzzCampaign campaign) {
        viewHelper.setFirstCampaign(campaign);
    }

    /**
     * The first page gets no page-selected call from the pager, so it is selected here once the
     * pager has built its pages.
     */
    @Override
    public void setCampaigns(List<BuzzCampaign> campaignList) {
        viewHelper.setCampaigns(campaignList);
        if (rollingCampaignAdapter != null && !campaignList.isEmpty()) {
            viewHelper.getRootView().post(new Runnable() {
                @Override
                public void run() {
                    if (rollingCampaignAdapter.getCount() == 0) {
                        return;
                    }
                    rollingCampaignAdapter.onPageSelected(0);
                    BuzzCampaign first = rollingCampaignAdapter.getCurrentCampaign();
                    presenter.onCurrentCampaignChanged(first);
                    notifyCurrentCampaignUpdated(first, true);
                }
            });
        }
        presenter.addCampaignsIfNeeded(viewHelper.getCurrentCampaignList());
    }

    @Override
    public void clearCampaigns() {
        viewHelper.clearCampaigns();
    }

    @Override
    public void showToast(int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyAutoplayStateChanged(AutoplayState autoplayState) {
        LogHelper.d(TAG, "autoplay " + autoplayState);
    }

    @Override
    public void notifyCampaignShowListener() {
        BuzzLocker.getInstance().onShowLocker();
    }

    @Override
    public void showLoading() {
        LogHelper.d(TAG, "loading campaigns");
    }

    @Override
    public void hideLoading() {
        LogHelper.d(TAG, "campaigns loaded");
    }

    @Override
    public void updateTime(Calendar calendar) {
        onTimeUpdated(calendar);
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
