/*
 * Shows the explore screen, with a vertical channel list above a three-column category grid. Both
 * lists are fed by a presenter that comes from the host activity, which must implement
 * FeedDependencyProvider. Data loads only when the fragment is visible to the user. Loading
 * happens either in onViewCreated, if the visibility hint is already set, or later from
 * setUserVisibleHint once the fragment is resumed. The presenter pushes results back through
 * showChannels, showCategories and updateChannelAt, and asks for navigation to a channel feed or a
 * category's channel list, each logged as an analytics event.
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
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCategory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

import java.util.List;

public class ExploreFragment extends Fragment implements ExploreContract.View {
    private ExploreContract.Presenter presenter;
    private Navigator navigator;
    private ChannelAdapter channelAdapter;
    private ExploreCategoryAdapter categoryAdapter;
    private RecyclerView channelsRecyclerView;
    private RecyclerView categoriesRecyclerView;
    private FeedDependencyProvider dependencyProvider;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is on the host activity. A failure is rethrown with the activity's name.
            // onAttach runs before onCreate, so the provider is ready for onCreate.
            dependencyProvider = (FeedDependencyProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement FeedDependencyProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made in onCreate, before onViewCreated, so the category adapter below
        // can be given it.
        presenter = dependencyProvider.getExplorePresenter();
        presenter.setView(this);
        navigator = dependencyProvider.getNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelsRecyclerView = (RecyclerView) view.findViewById(R.id.channels_recycler_view);
        channelsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        channelAdapter = new ChannelAdapter(new ChannelAdapter.ChannelAdapterListener() {
            @Override
            public void onFollowClicked(FeedChannel channel) {
                // The follow button's action comes from the channel's current flag, in the same
                // way as the channel list screen.
                if (channel.isFollowing()) {
                    presenter.unfollow(channel);
                } else {
                    presenter.follow(channel);
                }
            }

            @Override
            public void onChannelClicked(FeedChannel channel) {
                presenter.onChannelClicked(channel);
            }
        });
        channelsRecyclerView.setAdapter(channelAdapter);

        categoriesRecyclerView = (RecyclerView) view.findViewById(R.id.categories_recycler_view);
        // The category grid uses three columns.
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        categoryAdapter = new ExploreCategoryAdapter(presenter);
        categoriesRecyclerView.setAdapter(categoryAdapter);

        // Loading here covers a fragment that is visible when its view is created. A fragment that
        // is hidden at that point loads later through setUserVisibleHint.
        if (getUserVisibleHint() && presenter != null) {
            presenter.loadChannels();
            presenter.loadCategories();
        }
        // Unlike the loads above, this call runs whether or not the fragment is visible.
        presenter.disableLockscreenVerticalSwipe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check limits this to a fragment that has passed onViewCreated and so has
        // its adapters. Before that, onViewCreated does the first load.
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    /**
     * Every time this runs it asks for channels and categories again, because it does not check
     * whether they were already loaded.
     */
    public void onVisible() {
        if (presenter != null) {
            presenter.loadChannels();
            presenter.loadCategories();
            presenter.disableLockscreenVerticalSwipe();
        }
    }

    @Override
    public void showChannels(List<FeedChannel> channels) {
        // notifyDataSetChanged redraws every row after the list is swapped.
        channelAdapter.setChannels(channels);
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateChannelAt(int position) {
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void showCategories(List<FeedCategory> categories) {
        categoryAdapter.setCategories(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable e) {
        if (isAdded()) {
            if (e instanceof EmptyResponseException) {
                // An EmptyResponseException shows a localized text. Other errors show their
                // message only when it is not null.
                Toast.makeText(getContext(), getResources().getString(R.string.exception_empty_response), Toast.LENGTH_LONG).show();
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
    public void showMessage(int resId) {
        if (isAdded()) {
            Toast.makeText(getContext(), getString(resId), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void navigateToChannelFeed(long channelId, String channelTitle) {
        if (isAdded()) {
            // The analytics event below is still tracked when the navigator is null and no screen
            // opens.
            if (navigator != null) {
                navigator.openChannelFeed(getActivity(), channelId, channelTitle);
            }

            Analytics.trackEvent(Analytics.Type.FEED_CHANNEL_PAGE, "from_explore");
        }
    }

    @Override
    public void navigateToChannels(String categoryId, String categoryTitle) {
        if (isAdded()) {
            if (navigator != null) {
                // The page title is built by filling the category title into the localized format
                // string, which is passed on as the channel list's title.
                navigator.openChannelList(getActivity(), categoryId, String.format(
                        getString(R.string.bs_feed_v2_category_page_title),
                        categoryTitle));
            }

            Analytics.trackEvent(Analytics.Type.FEED_CATEGORY_PAGE, "from_explore");
        }
    }
}
