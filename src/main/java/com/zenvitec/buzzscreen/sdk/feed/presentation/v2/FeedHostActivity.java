package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.CampaignRepositoryFactory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.CampaignListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ChannelListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContainerContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.LockscreenInteractor;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;

import java.util.concurrent.Executors;

/**
 * An example host of the v2 feed screens: it opens {@link FeedContainerFragment} and hands its
 * fragments the presenters of {@link FeedPresenterFactory}, a {@link FeedNavigator} that pushes
 * screens into the same container, and a feed session that runs while the activity is in front.
 * It has no lock screen around it, so the swipe switch of {@link LockscreenInteractor} switches nothing.
 */
public class FeedHostActivity extends FragmentActivity implements FeedDependencyProvider, LockscreenInteractor {
    private FeedPresenterFactory presenterFactory;
    private FeedNavigator navigator;
    private FeedSession feedSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenterFactory = new FeedPresenterFactory(getApplicationContext(), BuzzScreen.getInstance().getPreferenceStore(),
                new Handler(Looper.getMainLooper()), Executors.newCachedThreadPool(), CampaignRepositoryFactory.newRetrofit(this));
        navigator = new FeedNavigator(R.id.bs_feed_v2_host_container, new FeedNavigator.NavigationListener() {
            @Override
            public void addedToBackStack(int backStackSize) {
            }

            @Override
            public void removedFromBackStack(int backStackSize) {
            }
        });
        feedSession = new FeedSession();
        // Fragments restored from a saved state ask for their presenters as the activity is created.
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.bs_feed_v2_host_container);
        setContentView(container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bs_feed_v2_host_container, FeedContainerFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        feedSession.resume();
    }

    /**
     * The feed is this screen's whole content, so it takes touches (and loads) while the host is in
     * front, as a lock screen enables it when its feed page is shown.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Fragment container = getSupportFragmentManager().findFragmentById(R.id.bs_feed_v2_host_container);
        if (container instanceof FeedContainerFragment) {
            ((FeedContainerFragment) container).enableFeed();
        }
    }

    @Override
    protected void onPause() {
        feedSession.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (navigator.canHandleBackPressed(getSupportFragmentManager())) {
            navigator.handleBackPressed(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void enableVerticalViewPagerSwipeOnFeed() {
    }

    @Override
    public void disableVerticalViewPagerSwipeOnFeed() {
    }

    @Override
    public FeedContainerContract.Presenter getFeedContainerPresenter() {
        return presenterFactory.getFeedContainerPresenter();
    }

    @Override
    public CampaignListContract.Presenter getCampaignListPresenter() {
        return presenterFactory.getCampaignListPresenter();
    }

    @Override
    public FavoriteContract.Presenter getFavoritePresenter() {
        return presenterFactory.getFavoritePresenter(this);
    }

    @Override
    public ExploreContract.Presenter getExplorePresenter() {
        return presenterFactory.getExplorePresenter(this);
    }

    @Override
    public ChannelListContract.Presenter getChannelListPresenter(String categoryId) {
        return presenterFactory.getChannelListPresenter(categoryId);
    }

    @Override
    public FeedContract.Presenter getFeedPresenter() {
        return presenterFactory.getFeedPresenter(this);
    }

    @Override
    public FeedSession getFeedSession() {
        return feedSession;
    }

    @Override
    public Navigator getNavigator() {
        return navigator;
    }
}
