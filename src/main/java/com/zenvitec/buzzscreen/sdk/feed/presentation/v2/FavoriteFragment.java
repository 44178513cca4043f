/*
 * Shows the favorites page: saved articles, followed channels, and recommended channels when there
 * are no followings. Dependencies come from the host activity, which must implement
 * FeedDependencyProvider. onAttach casts the activity and onCreate pulls the presenter, navigator
 * and session from it, in that order and before any views exist. onViewCreated binds the views and
 * builds the adapters, then data is loaded when the page is visible, either right there or later
 * through setUserVisibleHint. The presenter calls back into the show methods, and most of them
 * return early when the fragment is not added.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment implements FavoriteContract.View {
    /**
     * Used as the page label for card landing and impression-tracking requests.
     */
    private final static String pageName = "feed_favorite_page";

    private FavoriteContract.Presenter presenter;

    private FavoriteBookmarkAdapter bookmarkAdapter;
    private FavoriteFollowingAdapter followingAdapter;

    // UIs
    private RecyclerView savedArticlesRecyclerView;
    private RecyclerView followingsRecyclerView;
    private View seeMoreView;
    private View noSavedContentsView;
    private View noFollowingsView;

    private RecyclerView recommendedChannelsRecyclerView;
    private FavoriteRecommendedChannelAdapter recommendedChannelAdapter;

    /**
     * Taken from the host activity in onAttach; onCreate reads the presenter, navigator and
     * session from it.
     */
    private FeedDependencyProvider feedDependencyProvider;
    private FeedSession feedSession;

    private Navigator navigator;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            feedDependencyProvider = (FeedDependencyProvider) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host activity, so a host without
            // FeedDependencyProvider fails at attach time.
            throw new ClassCastException(getActivity().toString() + " must implement FeedDependencyProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = feedDependencyProvider.getFavoritePresenter();
        // Registers this fragment as the presenter's view before any load can call back.
        presenter.setView(this);
        navigator = feedDependencyProvider.getNavigator();
        feedSession = feedDependencyProvider.getFeedSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Links views to member (UI) variables
        savedArticlesRecyclerView = (RecyclerView) view.findViewById(R.id.saved_articles_recycler_view);
        followingsRecyclerView = (RecyclerView) view.findViewById(R.id.followings_recycler_view);
        seeMoreView = view.findViewById(R.id.see_more);
        noSavedContentsView = view.findViewById(R.id.no_saved_contents);
        noFollowingsView = view.findViewById(R.id.no_followings);
        recommendedChannelsRecyclerView = (RecyclerView) view.findViewById(R.id.recommended_channels);

        // Setup lists
        setupBookmarkList();
        setupFollowingList();
        setupRecommendedList();


        // Collects the id of every bookmark the presenter holds, as strings, and opens the
        // saved-contents page with them. Example: bookmarks with ids 12 and 40 give the list "12",
        // "40".
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> trimmedContentIds = new ArrayList<>(presenter.getBookmarksCount());
                for (int i = 0; i < presenter.getBookmarksCount(); i++) {
                    trimmedContentIds.add(String.valueOf(presenter.getBookmarkAt(i).getId()));
                }
                // navigate to Saved Contents page.
                navigator.openSavedCampaigns(getActivity(),
                        trimmedContentIds,
                        ChannelConfig.getUnfollowingString(),
                        getString(R.string.bs_feed_v2_saved_articles_title));

            }
        });

        // Covers a page that is already visible when its view is built; setUserVisibleHint only
        // loads once the fragment is resumed, so in that case this is the first load.
        if (getUserVisibleHint()) {
            if (presenter != null) {
                presenter.loadBookmarks();
                presenter.loadFollowings();
            }
        }
        // disable lockscreen vertical swipe
        presenter.disableLockscreenVerticalSwipe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible while already resumed; a hint that arrives
        // earlier is handled by the check in onViewCreated.
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    /**
     * Unlike the first load in onViewCreated, this also reloads the campaign filter before
     * bookmarks and followings.
     */
    public void onVisible() {
        if (presenter != null) {
            presenter.loadCampaignFilter();
            presenter.loadBookmarks();
            presenter.loadFollowings();
            presenter.disableLockscreenVerticalSwipe();
        }
    }

    /**
     * The adapters hold their own presenter reference, so a new presenter is passed to the
     * bookmark and following adapters when they exist; before onViewCreated they are null and are
     * later built from this field.
     */
    public void setPresenter(FavoriteContract.Presenter presenter) {
        this.presenter = presenter;

        // plus set bookmarkAdapter and followingAdapter's presenter as above.
        if (bookmarkAdapter != null)
            bookmarkAdapter.setPresenter(presenter);
        if (followingAdapter != null)
            followingAdapter.setPresenter(presenter);
    }

    @Override
    public void showBookmarks(List<FeedContentItem> contentItems) {
        // The adapter takes the list as given and is then refreshed; an empty list switches to the
        // empty-state view and hides the see-more link.
        bookmarkAdapter.setFeedContentItems(contentItems);
        bookmarkAdapter.notifyDataSetChanged();

        // show the list when it has items, otherwise the empty view
        if (bookmarkAdapter.getItemCount() > 0) {
            savedArticlesRecyclerView.setVisibility(View.VISIBLE);
            noSavedContentsView.setVisibility(View.GONE);
            seeMoreView.setVisibility(View.VISIBLE);
        } else {
            savedArticlesRecyclerView.setVisibility(View.GONE);
            noSavedContentsView.setVisibility(View.VISIBLE);
            seeMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Followings and recommendations are shown one at a time: this shows the followed grid and
     * hides the empty-state view and the recommended list, and showRecommendedChannels does the
     * opposite.
     */
    @Override
    public void showFollowings() {
        // notify adapter
        followingAdapter.notifyDataSetChanged();

        followingsRecyclerView.setVisibility(View.VISIBLE);
        noFollowingsView.setVisibility(View.GONE);
        recommendedChannelsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendedChannels() {
        recommendedChannelAdapter.notifyDataSetChanged();

        followingsRecyclerView.setVisibility(View.GONE);
        noFollowingsView.setVisibility(View.VISIBLE);
        recommendedChannelsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOptions(final FeedItem feedItem) {
        // Presenter calls can arrive after detach, when getActivity returns null; the same guard
        // opens most of the methods below.
        if (!isAdded()) return;

        // The dialog is built from the presenter's menu for this item; picking an entry closes it
        // and passes the item and the menu id back.
        final MenuBottomSheetDialogFragment menuDialog = MenuBottomSheetDialogFragment.newInstance(presenter.getOptionMenu(feedItem));
        menuDialog.setMenuSelectListener(new MenuBottomSheetDialogFragment.MenuSelectListener() {
            @Override
            public void onMenuSelected(int menuId) {
                menuDialog.dismiss();
                presenter.onSelectOptionMenu(feedItem, menuId);
            }
        });
        menuDialog.show(getActivity().getSupportFragmentManager(), menuDialog.getTag());
    }

    @Override
    public void showError(Throwable t) {
        if (!isAdded()) return;

        // An EmptyResponseException shows a fixed localized text; any other throwable shows its
        // own message, or nothing if that message is null.
        if (t instanceof EmptyResponseException) {
            Toast.makeText(getContext(), getContext().getResources().getString(R
                    .string.exception_empty_response), Toast.LENGTH_LONG).show();
        } else if (t.getMessage() != null) {
            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (!isAdded()) return;

        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(int msgResId) {
        if (!isAdded()) return;

        Toast.makeText(getContext(), getString(msgResId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void openBrowser(String url) {
        if (!isAdded()) return;
        navigator.openBrowser(getActivity().getApplicationContext(), url);
    }

    @Override
    public void showChannel(long channelId, String channelName) {
        if (!isAdded()) return;

        // Opens the channel feed and logs a channel-page event tagged as coming from the favorite
        // page.
        navigator.openChannelFeed(getActivity(), channelId, channelName);
        Analytics.trackEvent(Analytics.Type.FEED_CHANNEL_PAGE, "from_favorite");
    }

    @Override
    public void shareItem(FeedItem feedItem) {
        if (!isAdded()) return;
        FeedUtils.showShareDialog(getContext(), feedItem.getUrl());
    }

    @Override
    public void showItem(FeedContentItem feedContentItem) {
        if (!isAdded()) return;

        // YouTube player and overlay items open the video landing; every other landing type opens
        // the card view, which also gets this page's name.
        switch (feedContentItem.getLandingType()) {
            case YOUTUBE_PLAYER:
            case OVERLAY:
                navigator.landingVideo(getContext(), feedContentItem, feedSession.getSessionId());
                break;
            default:
                navigator.landingCardView(getActivity(), feedContentItem, feedSession.getSessionId(), pageName);
        }
    }

    @Override
    public void trackImpression(List<String> impressionTrackingUrls, long contentId) {
        // Sends the impression tracker URLs along with the session id and this page's name.
        CampaignUtil.getInstance().requestTrackers(impressionTrackingUrls, feedSession.getSessionId(), pageName);
    }


    /**
     * Each setup method builds its adapter with the presenter held at that moment, so onCreate
     * must have set it first.
     */
    private void setupBookmarkList() {
        savedArticlesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // set adapter to fetch bookmarks
        bookmarkAdapter = new FavoriteBookmarkAdapter(this.presenter);
        savedArticlesRecyclerView.setAdapter(bookmarkAdapter);
    }

    private void setupFollowingList() {
        // Followed channels are laid out three per row.
        followingsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        followingAdapter = new FavoriteFollowingAdapter(this.presenter);
        followingsRecyclerView.setAdapter(followingAdapter);
    }

    private void setupRecommendedList() {
        recommendedChannelsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendedChannelAdapter = new FavoriteRecommendedChannelAdapter(this.presenter);
        recommendedChannelsRecyclerView.setAdapter(recommendedChannelAdapter);
    }

}
