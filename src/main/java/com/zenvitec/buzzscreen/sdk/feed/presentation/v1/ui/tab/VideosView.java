/*
 * Shows an endless vertical feed restricted to video landing types. On a background thread,
 * loadArticles builds a request with those types, the unfollowed-channel filter and the query key
 * from the last page. The response handler passes the result to showArticles, which posts to the
 * view, builds a FeedCampaignAdapter on the first page with a one-time tutorial, and appends every
 * later page. Bus events remove articles from the loaded list, and the adapter is destroyed when
 * the view detaches.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.ReportEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.UnfollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.RecyclerImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element.RecyclerSpaceDecoration;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosView extends FeedBaseTab {
    private final PreferenceStore preferenceStore;
    private FeedCampaignAdapter campaignAdapter;

    public VideosView(Context context) {
        // Uses the preference store from the BuzzScreen instance; the other constructor accepts an
        // injected one.
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    public VideosView(Context context, PreferenceStore preferenceStore) {
        super(context);
        this.preferenceStore = preferenceStore;

        toolbar.updateUi(R.drawable.ic_toolbar_videos, getResources().getString(R.string.title_videos));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Gives 12dp of spacing between feed items.
        recycler.addItemDecoration(new RecyclerSpaceDecoration(DrawingUtils.dipToPixel(context, 12), false, true));
    }

    @Override
    public void onTabSelected() {
        // Loads when there is no adapter or it is empty. Otherwise the items stay, the recycled
        // view pool is cleared, and the adapter is resumed before the empty state is checked.
        if (campaignAdapter == null || campaignAdapter.isEmpty()) {
            loadArticles();
        } else {
            recycler.getRecycledViewPool().clear();
            campaignAdapter.resume();
            updateEmptyState();
        }
    }

    private void loadArticles() {
        showProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Video landing types are joined into one comma-separated value, and the
                // unfollowed-channel filter is sent with every request.
                HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext())
                        .addParam("landing_types", TextUtils.join(",", LandingType.getVideoTypes()))
                        .addParam("filter_channel_ids", ChannelConfig.getUnfollowingString());
                // The first request after creation or detach has no adapter, so it sends no query
                // key; later pages send the key from the previous response.
                if (campaignAdapter != null && campaignAdapter.getQueryKey() != null) {
                    builder.addParam("query_key", campaignAdapter.getQueryKey());
                }

                HttpRequest.ResponseHandler responseHandler = new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object data, String content) {
                        onArticlesResponse(statusCode, (ArticlesResponse) data, content);
                    }

                    public void onArticlesResponse(int statusCode, ArticlesResponse response, String content) {
                        // There is no stale-response check here, because this tab has no category
                        // that could change while a request is pending.
                        showArticles(response.getArticles(), response.getQueryKey());
                        hideProgress();
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                        handleNetworkError();
                        hideProgress();
                    }
                };

                builder.build().get(ArticlesResponse.class, responseHandler);
            }
        }).start();
    }

    private void showArticles(final ArrayList<Campaign> articles, final String queryKey) {
        post(new Runnable() {
            @Override
            public void run() {
                if (campaignAdapter == null) {
                    // The adapter is created only on the first page; later pages reuse it.
                    campaignAdapter = new FeedCampaignAdapter(true, "feed_video", getFeed());
                    campaignAdapter.setAdManager(getFeed().getFeedAdManager());
                    if (articles != null && !articles.isEmpty()) {
                        // This tab has its own tutorial flag, written before the tutorial is
                        // added, so it shows once per preference store and only when the first
                        // page has articles.
                        if (!preferenceStore.getBoolean("tutorial_videos_shown", false)) {
                            preferenceStore.putBoolean("tutorial_videos_shown", true);

                            campaignAdapter.showTutorial(R.drawable.ic_feed_tutorial_videos,
                                    getResources().getString(R.string.tutorial_videos_title),
                                    getResources().getString(R.string.tutorial_videos_message),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            campaignAdapter.removeTutorial();
                                        }
                                    });
                        }
                    }
                    campaignAdapter.setEndlessScrollListener(new FeedCampaignAdapter.EndlessScrollListener() {
                        @Override
                        public void onMoreDataNeeded(int position) {
                            // Scrolling near the end requests the next page with the stored query
                            // key.
                            loadArticles();
                        }
                    });
                    recycler.setAdapter(campaignAdapter);
                    // The impression tracker is attached once; each added page schedules a check.
                    campaignAdapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }
                // The key from each response replaces the previous one for the next page request.
                campaignAdapter.setQueryKey(queryKey);
                campaignAdapter.addArticles(articles);
                campaignAdapter.getRecyclerImpressionTracker().scheduleImpressionCheck();
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Needs a non-null adapter; callers create or check it first. An empty list shows the
        // empty error view and stops the toolbar from scrolling.
        if (campaignAdapter.isEmpty()) {
            showErrorView(FeedErrorView.ErrorType.EMPTY);
            setToolbarScrollable(false);
        } else {
            hideErrorView();
            setToolbarScrollable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnfollowingEvent event) {
        // Only events that report an addition remove the channel's already-loaded articles.
        if (event.isAdded() && campaignAdapter != null) {
            campaignAdapter.removeChannelArticles(event.getChannel().getId());
            updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportEvent event) {
        // Removes the reported campaign and re-checks whether the list is now empty.
        if (campaignAdapter != null) {
            campaignAdapter.removeCampaign(event.getCampaign());
            updateEmptyState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released on detach. A later tab selection creates a new adapter and loads again.
        if (campaignAdapter != null) {
            campaignAdapter.destroy();
            campaignAdapter = null;
        }
    }
}
