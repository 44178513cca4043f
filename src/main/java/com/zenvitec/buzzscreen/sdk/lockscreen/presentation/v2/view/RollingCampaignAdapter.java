/*
 * Feeds a ViewPager of lock-screen campaign pages. It keeps the ordered campaign list and builds
 * one view and presenter pair per page, chosen by the creative type. It drives each live view's
 * lifecycle (create, resume, activate, select, pause, destroy) from pager callbacks, from resume
 * and pause, and from the screen state. On page selection it marks the selected view, triggers a
 * bulk pull of rolling ads once on page 1, and on the last page appends one more item, alternating
 * ads and content through RollingCampaignManager. Every list setter except updateCampaigns calls
 * notifyDataSetChanged, and because each item reports POSITION_NONE, the pager then rebuilds its
 * live pages.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.model.CampaignComparator;
import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzcore.utils.ListUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchContentUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchRollingScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullRollingScreenAdsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.BannerAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.CampaignView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.ImageAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.NativeAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.SdkAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.WebAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.BannerAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.DirectVideoAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.ImageAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.NativeAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.SdkAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.VastVideoAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.WebAdPresenter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.DirectVideoAdLandscapeView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.DirectVideoAdVerticalView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.DirectVideoAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.VastVideoAdLandscapeView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.VastVideoAdVerticalView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.VastVideoAdView;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.VideoAdView;
import com.zenvitec.buzzscreen.sdk.model.LandingManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RollingCampaignAdapter extends PagerAdapter {
    private final static String TAG = "RollingCampaignAdapter";


    private final Activity activity;
    private final ScreenManager screenManager;
    private final LandingManager landingManager;
    private final NetworkManager networkManager;
    private final ScreenTurnOffTimer screenTurnOffTimer;

    /**
     * Backing list in page order: getCount reports its size and instantiateItem reads by page
     * index, so the pager expects notifyDataSetChanged after any change to it.
     */
    private final List<BuzzCampaign> campaigns = new ArrayList<>();

    /**
     * Views the pager currently holds, keyed by the position they were created at. Entries are
     * added in instantiateItem and removed in destroyItem, and resume, pause and
     * selectCampaignView walk over them.
     */
    private Map<Integer, CampaignView> campaignViews = new HashMap<>();

    /**
     * Set the first time page 1 is selected, so the bulk ad pull runs at most once per adapter.
     */
    private boolean pullRequested = false;
    private PullRollingScreenAdsUseCase pullRollingScreenAdsUseCase;
    private FetchRollingScreenAdUseCase fetchRollingScreenAdUseCase;
    private FetchContentUseCase fetchContentUseCase;
    private RollingCampaignManager rollingCampaignManager;
    private CampaignComparator campaignComparator;

    /**
     * Optional outer listener that every video page forwards autoplay results to; while it is null
     * those results are dropped.
     */
    private VideoAdView.AutoPlayResultListener autoPlayResultListener;
    /**
     * Last position passed to onPageSelected, read by landing and getCurrentCampaign; it is not
     * adjusted when the list shrinks.
     */
    private int currentPosition;

    public RollingCampaignAdapter(Activity activity, ScreenManager screenManager, LandingManager landingManager, NetworkManager networkManager, ScreenTurnOffTimer screenTurnOffTimer) {
        this.activity = activity;
        this.screenManager = screenManager;
        this.landingManager = landingManager;
        this.networkManager = networkManager;
        this.screenTurnOffTimer = screenTurnOffTimer;

        // All three use cases are taken once, at construction, from the lock-screen provider of
        // BuzzLocker's shared instance.
        this.pullRollingScreenAdsUseCase = BuzzLocker.getInstance().getLockScreenProvider().getPullRollingScreenAdsUseCase();
        this.fetchRollingScreenAdUseCase = BuzzLocker.getInstance().getLockScreenProvider().getFetchRollingScreenAdUseCase();
        this.fetchContentUseCase = BuzzLocker.getInstance().getLockScreenProvider().getFetchContentUseCase();
        this.rollingCampaignManager = new RollingCampaignManager();
        this.campaignComparator = new CampaignComparator();
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BuzzCampaign campaign = campaigns.get(position);

        // The page is created, then resumed, and then put into the active or inactive state
        // matching the current screen, so a page built while the screen is off starts deactivated.
        CampaignView campaignView = createCampaignView(container.getContext(), campaign,  position);
        campaignView.onCreate();
        campaignView.onResume();

        if (screenManager.isScreenOn()) {
            campaignView.onActivate();
        } else {
            campaignView.onDeactivate(landingManager.isLanding());
        }

        container.addView(campaignView);

        // Registering by position lets onPageSelected, resume and pause reach this page; a later
        // instantiation at the same position replaces the entry.
        this.campaignViews.put(position, campaignView);

        // The view itself is the key object handed to the pager, which is what isViewFromObject
        // compares against.
        return campaignView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Tears down roughly in reverse of instantiateItem: detach, unregister, deactivate with
        // the landing flag, pause, destroy.
        CampaignView campaignView = (CampaignView) object;

        container.removeView(campaignView);
        campaignViews.remove(position);

        campaignView.onDeactivate(landingManager.isLanding());
        campaignView.onPause();
        campaignView.onDestroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes the pager destroy and re-instantiate all
        // live pages on notifyDataSetChanged, so views are rebuilt against the new list even when
        // only one item changed.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Replaces the list contents without calling notifyDataSetChanged, unlike setCampaigns, so the
     * pager sees the new count only after a later notification.
     */
    public void updateCampaigns(final List<Campaign> data) {
        campaigns.clear();
        campaigns.addAll(data);
    }

    /**
     * Every live page is resumed first, then activated only while the screen is on; with the
     * screen off the pages stay resumed but inactive.
     */
    public void resume() {
        resumeViews();
        if (screenManager.isScreenOn()) {
            for (CampaignView campaignView : this.campaignViews.values()) {
                campaignView.onActivate();
            }
        }
    }

    /**
     * Every live page is paused first, then deactivated with the current landing flag.
     */
    public void pause() {
        pauseViews();

        for (CampaignView campaignView : this.campaignViews.values()) {
            campaignView.onDeactivate(this.landingManager.isLanding());
        }
    }

    public void onPageSelected(final int position) {
        LogHelper.d(TAG, "onPageSelected() called with: position = [" + position + "], campaigns.size() = [" + campaigns.size() + "]");
        // The position is recorded first so landing and getCurrentCampaign follow the new page,
        // then selection is updated, then network work may start.
        currentPosition = position;
        selectCampaignView(position);
        pullAdsOnFirstPage(position);
        fetchNextCampaigns(position);
    }

    private void fetchNextCampaigns(int position) {
        // A fetch starts only on the last item, never on page 0, and while position + 1 is below
        // 20. For example, with 5 campaigns, position 4 fetches and position 3 does not; position
        // 19 never fetches because 19 + 1 is not below 20.
        if (rollingCampaignManager.needNextCampaign(position, campaigns.size(), 20)) {
            // If the list is empty or its last item is not an ad, an ad is tried first with
            // content as the fallback; otherwise only content is fetched, which keeps ads and
            // content alternating.
            if (rollingCampaignManager.isNextAd(campaigns)) {
                fetchRollingScreenAd(new RequestCallback() {
                    @Override
                    public void onSuccess(Object item) {
                        // The result is a feed-domain Campaign. It is mapped to a BuzzCampaign and
                        // appended at the end, and the append notifies the pager.
                        handleCampaign((com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign) item);
                    }

                    private void handleCampaign(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign item) {
                        BuzzCampaign buzzCampaign = BuzzLocker.getInstance().getLockScreenProvider().getCampaignMapper().transform(item);
                        addCampaign(buzzCampaign);
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // An ad failure falls back to one content item. A content failure adds
                        // nothing, so the list grows again only when a later page selection passes
                        // the check.
                        fetchContent(new RequestCallback() {
                            @Override
                            public void onSuccess(Object item) {
                                handleCampaign((com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign) item);
                            }

                            private void handleCampaign(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign item) {
                                BuzzCampaign buzzCampaign = BuzzLocker.getInstance().getLockScreenProvider().getCampaignMapper().transform(item);
                                addCampaign(buzzCampaign);
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                            }
                        });
                    }
                });
            } else {
                fetchContent(new RequestCallback() {
                    @Override
                    public void onSuccess(Object item) {
                        handleCampaign((com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign) item);
                    }

                    private void handleCampaign(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign item) {
                        BuzzCampaign buzzCampaign = BuzzLocker.getInstance().getLockScreenProvider().getCampaignMapper().transform(item);
                        addCampaign(buzzCampaign);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
            }
        }
    }

    private void pullAdsOnFirstPage(int position) {
        // The flag is set before the request, so selecting page 1 again never pulls a second time,
        // even if the first pull failed.
        if (position == 1 && !pullRequested) {
            pullRequested = true;
            LogHelper.d(TAG, "onPageSelected: request pull rolling screen ads. position: " + position + ", campaigns.size(): " + campaigns.size());
            pullRollingScreenAds();
        }
    }

    private void pullRollingScreenAds() {
        // The pull yields Void and its success is only logged; neither outcome changes this
        // adapter's list.
        pullRollingScreenAdsUseCase.execute(new AdsParams(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void item) {
                handleResult(item);
            }

            @Override
            public void onFailure(Throwable exception) {
            }

            private void handleResult(Void item) {
                LogHelper.d(TAG, "onSuccess() called with: item = [" + item + "]");
            }
        });
    }

    /**
     * 롤링 스크린 광고 1개를 가져온다.
     * @param campaignCallback Campaign을 반환하는 콜백
     */
    private void fetchRollingScreenAd(final RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign> campaignCallback) {
        LogHelper.d(TAG, "onPageSelected: getFetchRollingScreenAdUseCase");
        // Casts the untyped use-case result to the feed Campaign and relays success or failure to
        // campaignCallback; with a null callback, only the logging happens.
        fetchRollingScreenAdUseCase.execute(new AdsParams(), new RequestCallback() {
            @Override
            public void onSuccess(Object item) {
                handleCampaign((com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign) item);
            }

            private void handleCampaign(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign item) {
                LogHelper.d(TAG, "getFetchRollingScreenAdUseCase.onSuccess: item: " + item);

                if (campaignCallback != null) {
                    campaignCallback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogHelper.w(TAG, "onFailure: ", exception);
                LogHelper.d(TAG, "onPageSelected: getFetchContentUseCase");

                if (campaignCallback != null) {
                    campaignCallback.onFailure(exception);
                }
            }
        });
    }

    /**
     * 콘텐츠 1개를 가져온다.
     * fetchRollingScreenAd가 실패하거나 다음 항목이 광고가 아닐 때 사용한다.
     * @param campaignCallback Campaign을 반환하는 콜백
     */
    private void fetchContent(final RequestCallback<com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign> campaignCallback) {
        // Same relay as fetchRollingScreenAd, but through the content use case with
        // ContentsParams; failures are logged as warnings before being passed on.
        fetchContentUseCase.execute(new ContentsParams(), new RequestCallback() {
            @Override
            public void onSuccess(Object item) {
                handleCampaign((com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign) item);
            }

            private void handleCampaign(com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign item) {
                LogHelper.d(TAG, "getFetchContentUseCase.onSuccess: item: " + item);
                if (campaignCallback != null) {
                    campaignCallback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogHelper.w(TAG, "onFailure: ", exception);
                if (campaignCallback != null) {
                    campaignCallback.onFailure(exception);
                }
            }
        });
    }


    private void resumeViews() {
        for (CampaignView campaignView : campaignViews.values()) {
            campaignView.onResume();
        }
    }

    private void pauseViews() {
        for (CampaignView campaignView : campaignViews.values()) {
            campaignView.onPause();
        }
    }

    private void selectCampaignView(int selectedPosition) {
        // If no live view sits at selectedPosition, the lookup yields null and every live view
        // gets onUnSelected. Otherwise the matching view gets onSelected then onImpression on each
        // selection, including reselecting the same page.
        CampaignView selectedView = campaignViews.get(selectedPosition);

        for (CampaignView campaignView : campaignViews.values()) {
            if (campaignView == selectedView) {
                campaignView.onSelected();
                campaignView.onImpression();
            } else {
                campaignView.onUnSelected();
            }
        }
    }

    public void landing() {
        // The view is looked up by the last selected position and called directly, so that page
        // must still be instantiated when this runs.
        CampaignView view = campaignViews.get(currentPosition);
        view.onLanding();
    }

    private CampaignView createCampaignView(Context context, BuzzCampaign campaign, int position) {
        // Lets a page ask to drop its campaign: every campaign with the same id is removed and the
        // pager is notified. Here only the banner view is given this interactor.
        Interactor interactor = new Interactor() {
            @Override
            public void removeCampaignView(final BuzzCampaign removedCampaign) {
                ListUtils.removeIf(campaigns, new ListUtils.Predicate<BuzzCampaign>() {
                    @Override
                    public boolean test(BuzzCampaign item) {
                        return isSameId(item);
                    }

                    private boolean isSameId(BuzzCampaign item) {
                        return item.getId() == removedCampaign.getId();
                    }
                });
                notifyDataSetChanged();
            }
        };

        // Picks the view and presenter pair by creative type; each branch links view and presenter
        // to each other and stamps the page position on the presenter.
        switch (campaign.getCreative().getType()) {
            case HTML:
            case JS: {
                WebAdView webAdView = new WebAdView(context);
                webAdView.setActivity(activity);

                WebAdPresenter webAdPresenter = new WebAdPresenter(webAdView, campaign);
                webAdPresenter.setPosition(position);
                webAdView.setPresenter(webAdPresenter);

                return webAdView;
            }
            case SDK: {
                SdkAdView sdkAdView = new SdkAdView(context);

                SdkAdPresenter sdkAdPresenter = new SdkAdPresenter(sdkAdView, campaign);
                sdkAdPresenter.setPosition(position);
                sdkAdView.setPresenter(sdkAdPresenter);

                return sdkAdView;
            }
            case BANNER_SDK: {
                BannerAdView bannerAdView = new BannerAdView(context, interactor);
                bannerAdView.setActivity(activity);

                BannerAdPresenter bannerAdsPresenter = new BannerAdPresenter(bannerAdView, campaign);
                bannerAdsPresenter.setPosition(position);
                bannerAdView.setPresenter(bannerAdsPresenter);

                return bannerAdView;
            }
            case VIDEO: {
                DirectVideoAdView directVideoAdView;

                // VIDEO creatives are cast to CreativeVideo. A vertical layout gets the vertical
                // view, and every other layout type falls to the landscape view.
                switch (((CreativeVideo) campaign.getCreative()).getLayoutType()) {
                    case VERTICAL:
                        directVideoAdView = new DirectVideoAdVerticalView(context);
                        break;
                    default:
                        directVideoAdView = new DirectVideoAdLandscapeView(context);
                }
                directVideoAdView.setActivity(activity);
                DirectVideoAdPresenter directVideoAdPresenter = new DirectVideoAdPresenter(directVideoAdView, campaign, networkManager, screenManager, screenTurnOffTimer);
                directVideoAdPresenter.setPosition(position);
                directVideoAdView.setPresenter(directVideoAdPresenter);

                // The listener field is read when a result arrives, not when the view is built, so
                // a listener set later through setAutoPlayResultListener still receives results.
                directVideoAdView.setAutoplayResultListener(new VideoAdView.AutoPlayResultListener() {
                    @Override
                    public void onResult(AutoplayState state) {
                        if (autoPlayResultListener != null) {
                            autoPlayResultListener.onResult(state);
                        }
                    }
                });

                return directVideoAdView;
            }
            case VAST: {
                VastVideoAdView vastVideoAdView;

                switch (((CreativeVideo) campaign.getCreative()).getLayoutType()) {
                    case VERTICAL:
                        vastVideoAdView = new VastVideoAdVerticalView(context);
                        break;
                    default:
                        vastVideoAdView = new VastVideoAdLandscapeView(context);
                }
                vastVideoAdView.setActivity(activity);
                // Built the same way as the direct-video branch, but with the VAST view and
                // presenter classes.
                VastVideoAdPresenter vastVideoAdPresenter = new VastVideoAdPresenter(vastVideoAdView, campaign, networkManager, screenManager, screenTurnOffTimer);
                vastVideoAdPresenter.setPosition(position);
                vastVideoAdView.setPresenter(vastVideoAdPresenter);

                vastVideoAdView.setAutoplayResultListener(new VideoAdView.AutoPlayResultListener() {
                    @Override
                    public void onResult(AutoplayState state) {
                        if (autoPlayResultListener != null) {
                            autoPlayResultListener.onResult(state);
                        }
                    }
                });

                return vastVideoAdView;
            }
            case NATIVE: {
                NativeAdView nativeAdView = new NativeAdView(context);
                nativeAdView.setActivity(activity);

                NativeAdPresenter nativeAdPresenter = new NativeAdPresenter(nativeAdView, campaign);
                nativeAdPresenter.setPosition(position);
                nativeAdView.setPresenter(nativeAdPresenter);

                return nativeAdView;
            }
            // IMAGE breaks out to the shared image-view code below. Any unlisted type is swapped
            // for BuzzLocker's default campaign and shown the same way.
            case IMAGE:
                break;
            default:
                campaign = BuzzLocker.getInstance().getDefaultCampaign();
                break;
        }

        ImageAdView imageAdView = new ImageAdView(context);
        imageAdView.setActivity(activity);

        ImageAdPresenter imageAdsPresenter = new ImageAdPresenter(imageAdView, campaign);
        imageAdsPresenter.setPosition(position);
        imageAdView.setPresenter(imageAdsPresenter);

        return imageAdView;
    }

    /**
     * Lifecycle and paging callbacks matching the calls this adapter makes on each page view;
     * onDeactivate carries whether a landing is in progress.
     */
    public interface ItemView {
        void onCreate();

        void onActivate();

        void onDeactivate(boolean isLanding);

        void onPause();

        void onResume();

        void onDestroy();

        void onImpression();

        void onSelected();

        void onUnSelected();

        void onLanding();
    }

    /**
     * Callback from a page back to the adapter, used to remove that page's campaign from the list.
     */
    public interface Interactor {
        void removeCampaignView(BuzzCampaign campaign);
    }

    public void setAutoPlayResultListener(final VideoAdView.AutoPlayResultListener listener) {
        this.autoPlayResultListener = listener;
    }

    /**
     * Replaces the first campaign, or inserts it when the list is empty: [A, B] becomes [X, B] and
     * [] becomes [X].
     */
    public void setFirstCampaign(BuzzCampaign campaign) {
        if (!campaigns.isEmpty()) {
            campaigns.remove(0);
        }
        campaigns.add(0, campaign);
        notifyDataSetChanged();
    }

    public void clearCampaigns() {
        campaigns.clear();
        notifyDataSetChanged();
    }

    public void setCampaigns(List<BuzzCampaign> campaigns) {
        this.campaigns.clear();
        this.campaigns.addAll(campaigns);
        notifyDataSetChanged();
    }

    /**
     * Unlike setFirstCampaign, this shifts existing items right: [A, B] becomes [X, A, B].
     */
    public void addCampaignToFirst(BuzzCampaign campaign) {
        this.campaigns.add(0, campaign);
        notifyDataSetChanged();
    }

    public void addCampaign(int position, BuzzCampaign campaign) {
        // position must lie between 0 and the current size inclusive, as List.add requires, or
        // IndexOutOfBoundsException is thrown.
        this.campaigns.add(position, campaign);
        notifyDataSetChanged();
    }

    public BuzzCampaign getCurrentCampaign() {

        // Returns null instead of throwing when currentPosition is outside the list, for example
        // position 5 after the list has shrunk to 3 items.
        if (currentPosition >= 0 && currentPosition < this.campaigns.size()) {
            return this.campaigns.get(currentPosition);
        }

        return null;
    }

    public void addCampaign(BuzzCampaign campaign) {
        this.campaigns.add(campaign);
        notifyDataSetChanged();
    }

    public void removeAllCampaignsIfEqual(BuzzCampaign campaign) {
        // Removing through the iterator avoids ConcurrentModificationException. Each removed
        // campaign is destroyed, and the pager is notified even when nothing matched.
        for (Iterator<BuzzCampaign> iterator = this.campaigns.iterator(); iterator.hasNext(); ) {
            BuzzCampaign inner = iterator.next();

            if (campaignComparator.isEqual(campaign, inner)) {
                iterator.remove();
                inner.destroy();
            }
        }

        notifyDataSetChanged();
    }

    public List<BuzzCampaign> getCurrentCampaignList() {
        // Returns the live backing list, not a copy, so changes made through it skip
        // notifyDataSetChanged.
        return campaigns;
    }
}
