/*
 * Shows the main feed as a RecyclerView of FeedItems under a collapsing app bar and forwards user
 * actions to a FeedContract.Presenter from the hosting activity. onCreate asks the presenter to
 * start a session, and only after that succeeds does it load content and followed channels;
 * sessionReady also gates bookmark reloads in onResume. The presenter pushes results back through
 * the View methods (items, errors, category name, navigation), while the adapter calls the
 * Interactor methods for item clicks, options, sharing and tracking. A touchEnabled flag, set by
 * the container through enableTouch/disableTouch, blocks header clicks, item opening and load-more
 * while the feed is disabled.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.category.CategoryBottomSheetDialogFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.List;

public class FeedFragment extends Fragment implements FeedContract.Interactor, FeedContract.View {

    /**
     * Page name sent with card landings and tracker requests.
     */
    private final String pageName = "feed_trending_page";

    private RecyclerView recyclerView;
    private FeedCampaignAdapter campaignAdapter;
    private AppBarLayout appBarLayout;
    private TextView headerTitleView;
    private TextView categoryTitleView;

    private FeedAdManager feedAdManager;
    private FeedContract.Presenter feedPresenter;
    private FeedDependencyProvider dependencyProvider;
    private Navigator navigator;
    private FeedSession feedSession;

    /**
     * Last app-bar vertical offset seen; compared with the new one to tell the scroll direction,
     * and reused by onVisible for the lock-screen swipe state.
     */
    private int scrollOffset;
    /**
     * Header height animation in progress, if any; offset events are ignored while it runs.
     */
    private ValueAnimator heightAnimator;
    /**
     * Set once initSession succeeds; onResume skips the bookmark reload until then.
     */
    private boolean sessionReady;
    /**
     * Starts enabled; the container overrides it when it creates or re-links this page.
     */
    private boolean touchEnabled = true;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            dependencyProvider = (FeedDependencyProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FeedDependencyProvider");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment also sets itself as the presenter's view here, apart from the wiring the
        // container does.
        feedPresenter = dependencyProvider.getFeedPresenter();
        feedPresenter.setView(this);

        navigator = dependencyProvider.getNavigator();
        feedSession = dependencyProvider.getFeedSession();

        feedPresenter.initSession(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onSessionReady(result);
            }

            // A first start uses loadContent, while a fragment recreated from saved state uses
            // loadContents instead. Followed channels are loaded in both cases.
            public void onSessionReady(String result) {
                sessionReady = true;
                if (savedInstanceState == null) {
                    feedPresenter.loadContent();
                } else {
                    feedPresenter.loadContents();
                }
                feedPresenter.loadFollowingChannels();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Session failures go to showError, which shows a toast only while the fragment is
                // attached.
                showError(throwable);
            }
        });

        // Built here so that it exists before onViewCreated passes it to the adapter.
        feedAdManager = new FeedAdManager(getActivity(), BuzzScreen.getInstance().getPreferenceStore());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_main, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while touch is disabled consumes the touch events that reach the
                // root view.
                return !touchEnabled;
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.feed_campaign_list_view);
        headerTitleView = (TextView) v.findViewById(R.id.header_title);
        categoryTitleView = (TextView) v.findViewById(R.id.category_view_title);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar_layout);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The load-more check is skipped while a request is in flight or touch is
                // disabled.
                if (!feedPresenter.isRequestingContents() && touchEnabled) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    int numberLastItemShowLoadMore = 5;
                    // Fires when the last visible position is within 5 of the item count. With 20
                    // items, position 15 visible gives 20 <= 15 + 5 and loads more, while position
                    // 14 does not. The > 0 checks keep an empty list, or one whose last visible
                    // item is position 0, from triggering.
                    if (totalItemCount <= lastVisibleItem + numberLastItemShowLoadMore
                            && totalItemCount > 0 && lastVisibleItem > 0) {
                        feedPresenter.loadContents();
                    }
                }
            }
        });

        campaignAdapter = new FeedCampaignAdapter(getActivity().getApplicationContext(), this, new FeedViewHolderFactory(), feedAdManager);
        recyclerView.setAdapter(campaignAdapter);

        final View header = v.findViewById(R.id.header);
        // The header's layout height is kept as its full size, then collapsed to 0; the offset
        // listener animates between the two.
        final int headerHeight = header.getLayoutParams().height;
        header.getLayoutParams().height = 0;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Only the page the user sees drives the lock-screen swipe and the header
                // animation.
                if (getUserVisibleHint()) {
                    updateLockscreenSwipe(verticalOffset);

                    // While an animation runs the event returns early, so scrollOffset is not
                    // updated either.
                    if (heightAnimator != null && heightAnimator.isRunning()) {
                        return;
                    }

                    int limit = appBarLayout.getHeight();

                    // Offsets are 0 when expanded and grow negative as the bar collapses. A
                    // smaller offset means scrolling further up, and once it is within 10px of
                    // full collapse the hidden header grows to headerHeight over 300 ms. For
                    // example, with a 200px app bar, a move from -180 to -195 shows it, since 195
                    // >= 190. A larger offset while the header is fully shown hides it again.
                    if (verticalOffset < scrollOffset && Math.abs(verticalOffset) >= limit - 10 && header.getHeight() == 0) {
                        heightAnimator = ValueAnimator.ofInt(0, headerHeight);
                        heightAnimator.setDuration(300);
                        heightAnimator.addUpdateListener(createHeightUpdater(header));
                        heightAnimator.start();
                    } else if (verticalOffset > scrollOffset && header.getHeight() == headerHeight) {
                        heightAnimator = ValueAnimator.ofInt(headerHeight, 0);
                        heightAnimator.setDuration(300);
                        heightAnimator.addUpdateListener(createHeightUpdater(header));
                        heightAnimator.start();
                    }

                    scrollOffset = verticalOffset;
                }
            }
        });

        // Tapping the header or the category view both go to onClickHeader, and only while touch
        // is enabled.
        v.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchEnabled) {
                    feedPresenter.onClickHeader();
                }
            }
        });

        v.findViewById(R.id.feed_category_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchEnabled) {
                    feedPresenter.onClickHeader();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initSession has reported success.
        if (sessionReady && feedPresenter != null) {
            feedPresenter.loadBookmark(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Pager visibility changes count only once the fragment is resumed; the container also
        // calls onVisible when its back stack empties.
        if (isResumed() && isVisibleToUser) {
            onVisible();
        }
    }

    /**
     * Refreshes the filter and bookmarks and re-applies the lock-screen swipe state for the last
     * known offset.
     */
    public void onVisible() {
        if (feedPresenter != null) {
            feedPresenter.loadCampaignFilter(false);
            feedPresenter.loadBookmark(true);
            updateLockscreenSwipe(scrollOffset);
        }
    }

    private void updateLockscreenSwipe(int verticalOffset) {
        // Offset 0 means the app bar is fully expanded, the only state in which the lock screen
        // gets vertical swipes.
        if (verticalOffset == 0) {
            feedPresenter.enableLockscreenVerticalSwipe();
        } else {
            feedPresenter.disableLockscreenVerticalSwipe();
        }
    }

    /**
     * Each animation frame writes the animated int into the view's layout height and reassigns the
     * params so the layout is redone.
     */
    private ValueAnimator.AnimatorUpdateListener createHeightUpdater(final View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        };
    }

    @Override
    public void refreshFeed() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setItems(List<FeedItem> items) {
        campaignAdapter.setItems(items);
    }

    @Override
    public void showChannel(long channelId, String channelName) {
        navigator.openChannelFeed(getActivity(), channelId, channelName);
        Analytics.trackEvent(Analytics.Type.FEED_CHANNEL_PAGE, "from_more");
    }

    @Override
    public void openBrowser(String url) {
        // Ignored when the fragment is not attached.
        if (isAdded()) {
            navigator.openBrowser(getActivity().getApplicationContext(), url);
        }
    }

    @Override
    public void resetView() {
        // Expands the app bar without animation, jumps to the top and clears ad state; used when
        // the tab is re-selected or the container resets.
        appBarLayout.setExpanded(true, false);
        recyclerView.scrollToPosition(0);
        resetAds();
    }

    @Override
    public void resetAds() {
        campaignAdapter.resetAds();
    }

    @Override
    public void showError(Throwable e) {
        // Empty responses get a fixed localized message, other errors show their own message, and
        // errors with no message show nothing.
        if (isAdded()) {
            if (e instanceof EmptyResponseException) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.exception_empty_response), Toast.LENGTH_LONG).show();
            } else if (e.getMessage() != null) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (isAdded()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(int messageResId) {
        if (isAdded()) {
            Toast.makeText(getContext(), getString(messageResId), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openReport(final FeedItem item) {
        if (isAdded()) {
            // The navigator's report picker calls back with the chosen reason, which is passed to
            // the presenter.
            navigator.openReport(getActivity(), item, new Navigator.OnReportListener() {
                @Override
                public void onReport(FeedItem item, CampaignReporter.ReportReason reason) {
                    feedPresenter.onSelectReportReason(item, reason);
                }
            });
        }
    }

    @Override
    public void showItem(FeedItem item) {
        // Overlay and YouTube landings open the video player; any other landing type opens the
        // card view with this page's name.
        if (isAdded() && touchEnabled) {
            switch (item.getLandingType()) {
                case OVERLAY:
                case YOUTUBE_PLAYER:
                    navigator.landingVideo(getContext(), item, feedSession.getSessionId());
                    break;
                default:
                    navigator.landingCardView(getActivity(), item, feedSession.getSessionId(), pageName);
                    break;
            }
        }
    }

    @Override
    public void shareItem(FeedItem item) {
        if (isAdded()) {
            FeedUtils.showShareDialog(getActivity(), item.getUrl());
        }
    }

    @Override
    public void handleUrl(String url) {
        openBrowser(url);
    }

    @Override
    public void showOptions(final FeedItem item) {
        if (isAdded()) {
            // A null menu means the item has no options, and nothing is shown.
            OptionMenu menu = feedPresenter.getOptionMenu(item);
            if (menu != null) {
                final MenuBottomSheetDialogFragment menuFragment = MenuBottomSheetDialogFragment.newInstance(menu);
                menuFragment.setMenuSelectListener(new MenuBottomSheetDialogFragment.MenuSelectListener() {
                    @Override
                    public void onMenuSelected(int menuId) {
                        // The sheet is dismissed before the presenter handles the choice.
                        menuFragment.dismiss();
                        feedPresenter.onSelectOptionMenu(item, menuId);
                    }
                });
                menuFragment.show(getActivity().getSupportFragmentManager(), menuFragment.getTag());
            }
        }
    }

    @Override
    public void updateBookmark(FeedItem item, boolean isAdd) {
        feedPresenter.updateBookmark(item, isAdd);
    }

    @Override
    public void updateItemView(int position) {
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showCategoryMenu() {
        if (isAdded()) {
            CategoryBottomSheetDialogFragment fragment = CategoryBottomSheetDialogFragment.newInstance(feedPresenter);
            // Added under the tag that dismissCategoryMenu looks up, so both tags must match.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(fragment, "CategoryBottomSheetDialogFragment")
                    .commit();
        }
    }

    @Override
    public void dismissCategoryMenu() {
        if (isAdded()) {
            BottomSheetDialogFragment fragment = (BottomSheetDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("CategoryBottomSheetDialogFragment");
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    @Override
    public void updateCategoryName(String name) {
        // A null name stands for no category and shows the all-categories label in both titles.
        if (name != null) {
            headerTitleView.setText(name);
            categoryTitleView.setText(name);
        } else {
            headerTitleView.setText(getResources().getString(R.string.category_all));
            categoryTitleView.setText(getResources().getString(R.string.category_all));
        }
    }

    @Override
    public void trackImpression(List<String> urls, long id) {
        // Impressions and clicks go through the same tracker request, tagged with the session id
        // and page name.
        CampaignUtil.getInstance().requestTrackers(urls, feedSession.getSessionId(), pageName);
    }

    @Override
    public void trackClick(List<String> urls, long id) {
        CampaignUtil.getInstance().requestTrackers(urls, feedSession.getSessionId(), pageName);
    }

    /**
     * Called by the container; only the flag changes, so the effect shows on the next touch, click
     * or scroll.
     */
    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

}
