/*
 * Hosts the three feed tabs (main feed, favorites, explore) in a ViewPager and connects each tab
 * fragment to a presenter taken from the hosting activity, which must implement
 * FeedDependencyProvider. The pager adapter creates pages lazily through getFragment, and
 * instantiateItem re-links fragments the pager restored by itself, so the cached fragment fields
 * and presenter views match the pages actually shown. Tab selection, feed enable/disable and reset
 * requests come in through the FeedContainerContract.View methods and are routed to the cached
 * fragments. Page positions 0, 1 and 2 are treated as the ordinals of Tab.Main, Tab.Favorite and
 * Tab.Explore throughout.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContainerContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;

public class FeedContainerFragment extends Fragment implements FeedContainerContract.View {

    public static final String KEY_FRAGMENT_TAG = "KEY_FRAGMENT_TAG";

    private FeedContainerContract.Presenter containerPresenter;
    /**
     * Feed presenter captured when the main page is created or re-linked; it stays null until
     * then, which is why enableFeed checks it.
     */
    private FeedContract.Presenter feedPresenter;

    /**
     * Cached page fragments, null until the pager first asks for their position; the back-stack
     * listener and enableFeed/disableFeed null-check them for that reason.
     */
    private FeedFragment feedFragment;
    private FavoriteFragment favoriteFragment;
    private ExploreFragment exploreFragment;

    /**
     * Tab restored from saved state in onCreate, or Main on a fresh start; read by selectedTab.
     */
    private FeedContainerContract.Tab selectedTabState;
    private ViewPager viewPager;

    private FeedDependencyProvider dependencyProvider;

    /**
     * Last touch state requested through enableFeed/disableFeed, applied to a feed fragment
     * created or re-linked later so that a late page matches it.
     */
    private boolean feedEnabled;

    public static FeedContainerFragment newInstance() {
        return new FeedContainerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with the activity's name so the missing interface is
            // obvious in the crash.
            dependencyProvider = (FeedDependencyProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FeedDependencyProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containerPresenter = dependencyProvider.getFeedContainerPresenter();
        // Ad setup runs before any page exists; the presenter only creates an ad manager when a
        // feed unit id is stored.
        containerPresenter.enableAd();

        // Restores the pager position saved by onSaveInstanceState under KEY_TAB, converted to a
        // Tab by its int value; a fresh start opens on Main.
        if (savedInstanceState != null) {
            selectedTabState = FeedContainerContract.Tab.valueOf(savedInstanceState.getInt("KEY_TAB"));
        } else {
            selectedTabState = FeedContainerContract.Tab.Main;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_container, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The pager uses the activity's fragment manager, so the page fragments and the back-stack
        // listener below live at activity level.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        viewPager = (ViewPager) v.findViewById(R.id.bs_feed_view_pager);
        FeedContainerPagerAdapter feedContainerPagerAdapter = new FeedContainerPagerAdapter(fragmentManager);
        viewPager.setAdapter(feedContainerPagerAdapter);

        // When the back stack empties, for example when the user returns from a screen pushed on
        // top, the current page's onVisible runs so it can reload its state; pages not created yet
        // are skipped.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Main.ordinal()) {
                        if (feedFragment != null) {
                            feedFragment.onVisible();
                        }
                    } else if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Favorite.ordinal()) {
                        if (favoriteFragment != null) {
                            favoriteFragment.onVisible();
                        }
                    } else if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Explore.ordinal()) {
                        if (exploreFragment != null) {
                            exploreFragment.onVisible();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager position, which onCreate reads back as the Tab ordinal.
        outState.putInt("KEY_TAB", viewPager.getCurrentItem());
    }

    @Override
    public void selectTab(FeedContainerContract.Tab tab) {
        // Page changes use setCurrentItem(..., false), so the switch is immediate and has no
        // smooth-scroll animation.
        switch(tab) {
            case Main:
                // Re-selecting Main while it is shown acts as a refresh: contents are reloaded and
                // the list is reset to the top.
                if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Main.ordinal()) {
                    feedPresenter.refreshContents();
                    feedFragment.resetView();
                } else {
                    viewPager.setCurrentItem(0, false);
                }
                break;
            case Favorite:
                // Leaving the main feed resets its ads before switching; moving between Favorite
                // and Explore leaves the feed fragment alone.
                if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Main.ordinal()) {
                    feedFragment.resetAds();
                }
                viewPager.setCurrentItem(1, false);
                break;
            case Explore:
                if (viewPager.getCurrentItem() == FeedContainerContract.Tab.Main.ordinal()) {
                    feedFragment.resetAds();
                }
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public FeedContainerContract.Tab selectedTab() {
        // Falls back to Main when no state has been set yet, as before onCreate.
        return selectedTabState == null ? FeedContainerContract.Tab.Main : selectedTabState;
    }

    @Override
    public void enableFeed() {
        // Each step is guarded because the feed page and its presenter may not exist yet;
        // feedEnabled carries the state to them once they do.
        if (feedFragment != null) {
            feedFragment.enableTouch();
        }
        if (feedPresenter != null) {
            feedPresenter.loadContentsIfNeeded();
        }
        feedEnabled = true;
    }

    @Override
    public void disableFeed() {
        if (feedFragment != null) {
            feedFragment.disableTouch();
        }
        // Only touch is turned off; loaded contents are kept.
        feedEnabled = false;
    }

    @Override
    public void reset() {
        // Switches to Main (refreshing if it was already shown) and then resets the feed view, so
        // the list ends up at the top either way.
        selectTab(FeedContainerContract.Tab.Main);
        feedFragment.resetView();
    }

    /**
     * Builds a page the first time the adapter's getItem asks for it and caches it; later calls
     * return the cached instance. Each new fragment is handed to its presenter via setView, and
     * the feed page also gets the current touch state. Positions outside 0..2 yield null, and
     * getCount keeps the adapter within that range.
     */
    private Fragment getFragment(int position) {
        switch (position) {
            case 0:
                if (feedFragment == null) {
                    feedPresenter = dependencyProvider.getFeedPresenter();
                    feedFragment = FeedFragment.newInstance();
                    feedPresenter.setView(feedFragment);
                    if (feedEnabled) {
                        feedFragment.enableTouch();
                    } else {
                        feedFragment.disableTouch();
                    }
                }
                return feedFragment;
            case 1:
                if (favoriteFragment == null) {
                    FavoriteContract.Presenter favoritePresenter = dependencyProvider.getFavoritePresenter();
                    favoriteFragment = FavoriteFragment.newInstance();
                    favoritePresenter.setView(favoriteFragment);
                }
                return favoriteFragment;
            case 2:
                if (exploreFragment == null) {
                    ExploreContract.Presenter explorePresenter = dependencyProvider.getExplorePresenter();
                    exploreFragment = ExploreFragment.newInstance();
                    explorePresenter.setView(exploreFragment);
                }
                return exploreFragment;
            default:
                return null;
        }
    }

    /**
     * FragmentStatePagerAdapter saves and restores page fragments itself, which is why
     * instantiateItem has to re-sync the cached fields.
     */
    private class FeedContainerPagerAdapter extends FragmentStatePagerAdapter {

        FeedContainerPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a fragment restored from saved pager state or one from getItem.
            // A restored fragment differs from the cached field, so it replaces it and is wired to
            // its presenter exactly as getFragment would do; when the fragment came from
            // getFragment the check is false and nothing is redone.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    if (feedFragment != fragment) {
                        feedFragment = (FeedFragment) fragment;
                        feedPresenter = dependencyProvider.getFeedPresenter();
                        feedPresenter.setView(feedFragment);
                        if (feedEnabled) {
                            feedFragment.enableTouch();
                        } else {
                            feedFragment.disableTouch();
                        }
                    }
                    break;
                case 1:
                    if (favoriteFragment != fragment) {
                        favoriteFragment = (FavoriteFragment) fragment;
                        dependencyProvider.getFavoritePresenter().setView(favoriteFragment);
                    }
                    break;
                case 2:
                    if (exploreFragment != fragment) {
                        exploreFragment = (ExploreFragment) fragment;
                        dependencyProvider.getExplorePresenter().setView(exploreFragment);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, Main, Favorite and Explore, at positions 0 to 2.
            return 3;
        }
    }

}
