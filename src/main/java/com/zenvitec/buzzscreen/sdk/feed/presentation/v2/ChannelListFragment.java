/*
 * Shows the channels of one category as a vertical list, with a title and a back button. The
 * category id and title come from the arguments that newInstance stores. The host activity must
 * implement FeedDependencyProvider, which supplies the presenter and the navigator. onAttach
 * stores the provider, and onCreate asks the presenter to start loading channels before any view
 * exists. Row taps and follow-button taps go to the presenter. The presenter then calls back into
 * setItems, updateItemView, showMessage or openChannelFeed to change the screen.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ChannelListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;

import java.util.List;

public class ChannelListFragment extends Fragment implements
        ChannelListContract.View {
    public static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
    public static final String KEY_TITLE = "KEY_TITLE";

    private ChannelListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private ChannelAdapter channelAdapter;
    private Navigator navigator;
    private FeedDependencyProvider dependencyProvider;


    /**
     * Stores both values in the argument Bundle, which the framework keeps when it recreates the
     * fragment. onCreate reads the category id and onViewCreated reads the title.
     */
    public static ChannelListFragment newInstance(String categoryId, String title) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_ID, categoryId);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_channel_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is on the host activity, not on the passed context. A failed cast is
            // rethrown with the activity's name so the message says which class lacks the
            // interface. The lifecycle runs onAttach before onCreate, so the provider is set
            // before onCreate uses it.
            dependencyProvider = (FeedDependencyProvider) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement FeedDependencyProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no presenter is made and no load starts; newInstance always sets
        // arguments.
        if (getArguments() != null) {
            String categoryId = getArguments().getString(KEY_CATEGORY_ID);
            // The presenter gets its view before loadChannels, because its callbacks call
            // view.setItems and may show messages.
            presenter = dependencyProvider.getChannelListPresenter(categoryId);
            presenter.setView(this);
            presenter.loadChannels();
        }
        navigator = dependencyProvider.getNavigator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turned off so this list does not take part in nested scrolling with an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        channelAdapter = new ChannelAdapter(new ChannelAdapter.ChannelAdapterListener() {
            @Override
            public void onFollowClicked(FeedChannel channel) {
                // The button's action comes from the channel's current flag. The presenter flips
                // the flag at once and refreshes the row, so the next tap does the opposite
                // action.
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
        recyclerView.setAdapter(channelAdapter);

        // The title falls back to nothing when there are no arguments. A null from getString
        // leaves the TextView empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            TextView tv = (TextView) view.findViewById(R.id.title_view);
            tv.setText(bundle.getString(KEY_TITLE));
        }

        View backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void setItems(List<FeedChannel> items) {
        // The adapter gets the presenter's list object. refreshView then redraws every row.
        channelAdapter.setChannels(items);
        refreshView();
    }

    @Override
    public void openChannelFeed(long channelId, String channelTitle) {
        // Navigation and tracking run only while the fragment is attached, since getActivity()
        // returns null after detach.
        if (isAdded()) {
            navigator.openChannelFeed(getActivity(), channelId, channelTitle);
            Analytics.trackEvent(Analytics.Type.FEED_CHANNEL_PAGE, "from_channel_list");
        }
    }

    @Override
    public void refreshView() {
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateItemView(int position) {
        // The position comes from the presenter's indexOf on its channel list.
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void showError(Throwable e) {
        if (isAdded()) {
            // An EmptyResponseException shows a localized text instead of its own message. Any
            // other error with a null message shows no toast at all.
            if (e instanceof EmptyResponseException) {
                Toast.makeText(getActivity(), getResources().getString(R.string.exception_empty_response), Toast.LENGTH_LONG).show();
            } else if (e.getMessage() != null) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(int resId) {
        // Like the String overload, this checks isAdded(), since getString throws if the
        // fragment has been detached.
        if (isAdded()) {
            Toast.makeText(getContext(), getString(resId), Toast.LENGTH_LONG).show();
        }
    }
}
