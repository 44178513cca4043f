/*
 * Shows a scrolling list of feed campaigns, either for one channel or for a fixed list of content
 * ids, as the view side of a presenter obtained from the host activity. The activity must
 * implement FeedDependencyProvider, which supplies the presenter, navigator and feed session in
 * onCreate. onViewCreated then builds the adapter, asks the presenter for bookmarks, followed
 * channels and the first contents page, and requests more pages on scroll while canLoadMore holds.
 * The presenter pushes results back through the contract methods here. The adapter's interactor
 * routes taps, menu choices, bookmarks, shares and trackers to the navigator, the presenter and
 * CampaignUtil.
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

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.CampaignListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;
import java.util.List;

public class CampaignListFragment extends Fragment implements CampaignListContract.View {
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_CONTENTS_CHANNEL_ID = "KEY_CONTENTS_CHANNEL_ID";
    public static final String KEY_CONTENTS_FILTER_CHANNEL_IDS = "KEY_CONTENTS_FILTER_CHANNEL_IDS";
    public static final String KEY_CONTENTS_IDS = "KEY_CONTENTS_IDS";
    public static final String KEY_REMOVE_ITEM_AFTER_UNBOOKMARKED = "KEY_REMOVE_ITEM_AFTER_UNBOOKMARKED";
    /**
     * Page label sent with card landings and with each impression and click tracker request from
     * this list.
     */
    private final String pageName = "campaigns_page";

    private CampaignListContract.Presenter presenter;
    private Navigator navigator;
    private FeedDependencyProvider dependencyProvider;
    private RecyclerView recyclerView;
    private FeedCampaignAdapter adapter;
    private FeedSession feedSession;

    private long channelId;
    private String filterChannelIds;
    private List<String> contentIds;
    /**
     * True only in channel mode: onCreate sets it when there are no content ids, and doNotLoadMore
     * turns it off; no code here turns it back on.
     */
    private boolean canLoadMore;
    /**
     * Set only by the content-id newInstance; when true, unbookmarking an item also removes it
     * from the list.
     */
    private boolean removeItemAfterUnbookmarked;

    /**
     * Channel mode: no content ids are given, so the list pages by channelId, and unbookmarked
     * items stay in place.
     */
    public static CampaignListFragment newInstance(long channelId, String title) {
        Bundle args = new Bundle();
        args.putLong(KEY_CONTENTS_CHANNEL_ID, channelId);
        args.putString(KEY_TITLE, title);

        CampaignListFragment fragment = new CampaignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fixed-list mode: contents come from the given ids, filtered by the channel id string, with
     * no paging, and unbookmarked items are removed.
     */
    public static CampaignListFragment newInstance(ArrayList<String> contentIds, String filterChannelId, String title) {
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_CONTENTS_IDS, contentIds);
        args.putString(KEY_CONTENTS_FILTER_CHANNEL_IDS, filterChannelId);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_REMOVE_ITEM_AFTER_UNBOOKMARKED, true);

        CampaignListFragment fragment = new CampaignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CampaignListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast must succeed here because onCreate reads the presenter, navigator and
            // session from this provider; a host that does not implement it fails at once, with
            // its name in the message.
            dependencyProvider = (FeedDependencyProvider)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FeedDependencyProvider");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bs_feed_v2_camapign_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to channel 0, a null filter, null ids and false; with no
            // arguments bundle at all, every field keeps its default and canLoadMore stays false.
            channelId = bundle.getLong(CampaignListFragment.KEY_CONTENTS_CHANNEL_ID, 0l);
            filterChannelIds = bundle.getString(CampaignListFragment.KEY_CONTENTS_FILTER_CHANNEL_IDS);
            contentIds = bundle.getStringArrayList(CampaignListFragment.KEY_CONTENTS_IDS);
            removeItemAfterUnbookmarked = bundle.getBoolean(KEY_REMOVE_ITEM_AFTER_UNBOOKMARKED, false);

            // An empty id list counts as no ids, so [] still gives channel paging.
            canLoadMore = !hasContentIds();
        }

        presenter = dependencyProvider.getCampaignListPresenter();
        // The presenter reports back through the View methods below, so setView has to run before
        // any load call made in onViewCreated.
        presenter.setView(this);

        navigator = dependencyProvider.getNavigator();
        feedSession = dependencyProvider.getFeedSession();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isRequestingContents stops repeat requests while the presenter reports one
                // running, since onScrolled fires many times during a single scroll.
                if (canLoadMore && !presenter.isRequestingContents()) {
                    LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int totalItemCount = lm.getItemCount();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    // Loads when the last adapter position is visible: with 20 items and last
                    // visible position 19, 20 <= 20 loads the next page, while at 18 it waits.
                    // lastVisibleItem > 0 skips the -1 returned when nothing is visible, and also
                    // skips a list whose last visible row is the first one.
                    if (totalItemCount <= lastVisibleItem + 1 && totalItemCount > 0 && lastVisibleItem > 0) {
                        loadContents();
                    }
                }
            }
        });

        TextView title = (TextView)view.findViewById(R.id.title_view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title.setText(getArguments().getString(KEY_TITLE));
        }

        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Bookmarks and followed channels are requested before the first contents load; the list
        // only fills when the presenter calls setItems.
        presenter.loadBookmarks(false);
        presenter.loadFollowingChannels();
        loadContents();
    }

    @Override
    public void showMessage(String message) {
        // isAdded guards getActivity, which can be null if a presenter callback arrives after the
        // fragment is detached.
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(int resId) {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showError(Throwable error) {
        if (isAdded()) {
            // EmptyResponseException gets a localized string; any other error whose message is
            // null shows nothing.
            if (error instanceof EmptyResponseException) {
                Toast.makeText(getActivity(), getResources().getString(R.string.exception_empty_response), Toast.LENGTH_LONG).show();
            } else if (error.getMessage() != null) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void refreshFeed() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openBrowser(String url) {
        if (isAdded()) {
            navigator.openBrowser(getActivity().getApplicationContext(), url);
        }
    }

    @Override
    public void setItems(List<FeedItem> items) {
        // The adapter takes the presenter's list, and the later notify calls refer to positions in
        // that list.
        adapter.setItems(items);
    }

    @Override
    public void updateItemView(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public void removeItemView(int adapterPosition) {
        // Only notifies; the entry must already be gone from the adapter's data, or the adapter's
        // count and contents disagree.
        adapter.notifyItemRemoved(adapterPosition);
    }

    @Override
    public void openReport(final FeedItem item) {
        if (isAdded()) {
            // The reason picked in the navigator's report UI goes straight to the presenter, along
            // with the item that UI hands back.
            navigator.openReport(getActivity(), item, new Navigator.OnReportListener() {
                @Override
                public void onReport(FeedItem feedItem, CampaignReporter.ReportReason reportReason) {
                    presenter.onSelectReportReason(feedItem, reportReason);
                }
            });
        }
    }

    @Override
    public void doNotLoadMore() {
        canLoadMore = false;
    }

    private boolean hasContentIds() {
        return contentIds != null && !contentIds.isEmpty();
    }

    private void loadContents() {
        // Non-empty ids take priority over channelId, the same test used to set canLoadMore in
        // onCreate.
        if (hasContentIds()) {
            presenter.loadContents(contentIds, filterChannelIds);
        } else {
            presenter.loadContents(channelId, filterChannelIds);
        }
    }

    private FeedCampaignAdapter createAdapter() {
        return new FeedCampaignAdapter(getActivity(), new FeedContract.Interactor() {
            @Override
            public void showItem(FeedItem item) {
                // OVERLAY and YOUTUBE_PLAYER fall through to the video landing; every other
                // landing type opens the card view tagged with pageName.
                switch (item.getLandingType()) {
                    case OVERLAY:
                    case YOUTUBE_PLAYER:
                        navigator.landingVideo(getActivity(), item, feedSession.getSessionId());
                        break;
                    default:
                        navigator.landingCardView(getActivity(), item, feedSession.getSessionId(), pageName);
                        break;
                }
            }

            @Override
            public void showOptions(final FeedItem item) {
                final MenuBottomSheetDialogFragment menuFragment = MenuBottomSheetDialogFragment.newInstance(presenter.getOptionMenu(item));
                menuFragment.setMenuSelectListener(new MenuBottomSheetDialogFragment.MenuSelectListener() {
                    @Override
                    public void onMenuSelected(int position) {
                        // The sheet is dismissed before the choice is forwarded; position indexes
                        // into the menu the presenter built for this item in getOptionMenu.
                        menuFragment.dismiss();
                        presenter.onSelectOptionMenu(item, position);
                    }
                });
                menuFragment.show(getActivity().getSupportFragmentManager(), menuFragment.getTag());
            }

            @Override
            public void shareItem(FeedItem item) {
                FeedUtils.showShareDialog(getActivity(), item.getUrl());
            }

            @Override
            public void updateBookmark(FeedItem item, boolean bookmarked) {
                presenter.updateBookmark(item, bookmarked);

                // The bookmark state is updated first, and then, in fixed-list mode, the
                // unbookmarked item is dropped; bookmarking never removes anything.
                if (!bookmarked && removeItemAfterUnbookmarked) {
                    presenter.removeItem(item);
                }
            }

            @Override
            public void handleUrl(String url) {
                navigator.openBrowser(getActivity().getApplicationContext(), url);
            }

            @Override
            public void trackImpression(List<String> impressionTrackers, long campaignId) {
                // Impressions and clicks both go through requestTrackers with the current session
                // id and pageName.
                CampaignUtil.getInstance().requestTrackers(impressionTrackers, feedSession.getSessionId(), pageName);
            }

            @Override
            public void trackClick(List<String> clickTrackers, long campaignId) {
                CampaignUtil.getInstance().requestTrackers(clickTrackers, feedSession.getSessionId(), pageName);
            }
        }, new CampaignsViewHolderFactory(), null);
    }
}
