/*
 * Shows an endless vertical feed of articles for the selected content category. loadArticles shows
 * progress and then, on a background thread, builds a request with the stored query key, the
 * category id and the unfollowed-channel filter. A successful response is posted to the view and
 * dropped if the category changed meanwhile. showArticles creates a FeedCampaignAdapter on the
 * first page, with a one-time tutorial, and appends every page after it. Picking another category
 * from the toolbar's subtitle list throws the adapter away and starts over. Bus events remove
 * articles, and the adapter is destroyed on detach.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.event.ReportEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.UnfollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.RecyclerImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element.RecyclerSpaceDecoration;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list.FeedCategoriesListView;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForYouView extends FeedBaseTab {
    private final PreferenceStore preferenceStore;
    /**
     * Starts on the "all" category; the constructor shows its icon and translation in the toolbar.
     */
    private ContentCategory selectedCategory = ContentCategory.getCategoryAll(getResources());
    private FeedCampaignAdapter campaignAdapter;
    private FeedCategoriesListView categoriesList;

    public ForYouView(Context context) {
        // Uses the preference store from the BuzzScreen instance. The second constructor lets a
        // caller supply its own.
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    public ForYouView(Context context, PreferenceStore preferenceStore) {
        super(context);
        this.preferenceStore = preferenceStore;

        toolbar.updateUi(selectedCategory.getIconUrl(), getResources().getString(R.string.title_for_you),
                selectedCategory.getTranslation(), true);
        toolbar.setSubTitleOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped subtitle view is the anchor whose context builds the category list.
                showCategoryList(v);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new RecyclerSpaceDecoration(DrawingUtils.dipToPixel(context, 12), false, true));
    }

    @Override
    public void onTabSelected() {
        // Loads when there is no adapter or it holds nothing. Otherwise the current items are
        // kept, the recycled view pool is emptied, the adapter is resumed and the empty state is
        // re-checked.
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
        // Keeps the category this request was made for, so a late response can be recognised after
        // the user switches.
        final ContentCategory requestCategory = selectedCategory;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext());
                // The key stored from the last response is sent back with the next request. The
                // first request, and the first after a category switch, sends none because the
                // adapter is null then.
                if (campaignAdapter != null && campaignAdapter.getQueryKey() != null) {
                    builder.addParam("query_key", campaignAdapter.getQueryKey());
                }
                // The id is added only when non-empty, so a category without an id sends no
                // category_id.
                if (selectedCategory != null && !StringUtils.isEmpty(selectedCategory.getId())) {
                    builder.addParam("category_id", selectedCategory.getId());
                }
                // The unfollowed-channel ids are sent on every request, including endless-scroll
                // loads.
                builder.addParam("filter_channel_ids", ChannelConfig.getUnfollowingString());

                HttpRequest.ResponseHandler responseHandler = new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object data, String content) {
                        onArticlesResponse(statusCode, (ArticlesResponse) data, content);
                    }

                    public void onArticlesResponse(int statusCode, final ArticlesResponse response, String content) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // A reference comparison. For example, a request made for "all"
                                // whose response arrives after the user picked another category is
                                // dropped, and the newer load handles progress.
                                if (requestCategory != selectedCategory) {
                                    return;
                                }
                                showArticles(response.getArticles(), response.getQueryKey());
                                hideProgress();
                            }
                        });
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
                    campaignAdapter = new FeedCampaignAdapter(true, "feed_foryou", getFeed());
                    campaignAdapter.setAdManager(getFeed().getFeedAdManager());
                    if (articles != null && !articles.isEmpty()) {
                        // The tutorial is added only when the first page has articles and the flag
                        // is unset. The flag is written first, so the tutorial appears once per
                        // preference store.
                        if (!preferenceStore.getBoolean("tutorial_for_you_shown", false)) {
                            preferenceStore.putBoolean("tutorial_for_you_shown", true);

                            campaignAdapter.showTutorial(R.drawable.ic_feed_tutorial_for_you,
                                    getResources().getString(R.string.tutorial_for_you_title),
                                    getResources().getString(R.string.tutorial_for_you_message),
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
                            // Each further page is requested with the adapter's current query key
                            // and appended.
                            loadArticles();
                        }
                    });
                    recycler.setAdapter(campaignAdapter);
                    // The tracker is attached only once, with the new adapter; every page then
                    // schedules an impression check on it.
                    campaignAdapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }
                // Each response replaces the key, so the next page asks from where this one ended.
                campaignAdapter.setQueryKey(queryKey);
                campaignAdapter.addArticles(articles);
                campaignAdapter.getRecyclerImpressionTracker().scheduleImpressionCheck();
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Requires a non-null adapter; every caller has created or checked it first.
        if (campaignAdapter.isEmpty()) {
            showErrorView(FeedErrorView.ErrorType.EMPTY);
            // The toolbar stops scrolling away while the list is empty.
            setToolbarScrollable(false);
        } else {
            hideErrorView();
            setToolbarScrollable(true);
        }
    }

    void showCategoryList(View anchor) {
        // The category list is built once and reused each time it opens.
        if (categoriesList == null) {
            categoriesList = new FeedCategoriesListView(anchor.getContext());
            categoriesList.setFeed(getFeed());
            categoriesList.setOnCategorySelectedListener(new FeedCategoriesListView.OnCategorySelectedListener() {
                @Override
                public void onCategorySelected(ContentCategory category) {
                    // Choosing the current category again only closes the list.
                    if (!category.equals(selectedCategory)) {
                        selectedCategory = category;
                        if (campaignAdapter != null) {
                            // The adapter is detached from the recycler before it is destroyed,
                            // and then cleared so the reload below starts without a query key and
                            // builds a new adapter.
                            recycler.swapAdapter(null, true);
                            campaignAdapter.destroy();
                            campaignAdapter = null;
                        }
                        loadArticles();
                        toolbar.updateUi(category.getIconUrl(), getResources().getString(R.string.title_for_you),
                                category.getTranslation(), true);
                        Analytics.trackEvent(Analytics.Type.FEED, "select_category");
                    }
                    // The list is closed whether or not the category changed.
                    getFeed().closeView(categoriesList);
                }
            });
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
        categoriesList.startAnimation(animation);
        // The slide-in animation runs on every open, but the list is added to the feed view only
        // while it has no parent.
        if (categoriesList.getParent() == null) {
            getFeed().getFeedView().addView(categoriesList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnfollowingEvent event) {
        // Only events that report an addition drop that channel's articles from the loaded list.
        // The filter sent on later requests is read from ChannelConfig.
        if (event.isAdded() && campaignAdapter != null) {
            campaignAdapter.removeChannelArticles(event.getChannel().getId());
            updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportEvent event) {
        // The reported campaign is removed from the list, and the empty state is checked again in
        // case it was the last one.
        if (campaignAdapter != null) {
            campaignAdapter.removeCampaign(event.getCampaign());
            updateEmptyState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is released when the view leaves the window. A later tab selection creates a
        // new adapter and loads again.
        if (campaignAdapter != null) {
            campaignAdapter.destroy();
            campaignAdapter = null;
        }
    }
}
