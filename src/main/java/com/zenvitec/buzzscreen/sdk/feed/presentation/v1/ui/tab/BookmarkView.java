/*
 * Shows the user's bookmarked articles as a vertical list. On tab selection it either fetches
 * articles for the stored bookmark ids on a worker thread or, if the adapter already has items,
 * resumes that adapter. Results are posted to the UI thread, where the adapter is created on first
 * use and the empty-state message is shown or hidden. Bookmark events from the event bus add or
 * remove items while the view exists. Detaching destroys and drops the adapter, so the next
 * selection loads again.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.BookmarkEvent;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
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

/**
 * 북마크탭
 * */

public class BookmarkView extends FeedBaseTab {
    /**
     * Created lazily inside showArticles on the UI thread and set back to null on detach; null
     * means no list has been built yet.
     */
    FeedCampaignAdapter adapter;

    public BookmarkView(Context context) {
        super(context);

        toolbar.updateUi(R.drawable.ic_toolbar_bookmark, getResources().getString(R.string.title_bookmarks));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 12dp of spacing between list items.
        recycler.addItemDecoration(new RecyclerSpaceDecoration(DrawingUtils.dipToPixel(context, 12), false, true));
    }

    @Override
    public void onTabSelected() {
        // Loads when there is no adapter yet or it holds nothing; otherwise it reuses the loaded
        // items.
        if(null == adapter || adapter.isEmpty()) {
            loadBookmarks();
        } else {
            // Discards cached item views so that every row is bound again with a fresh view after
            // returning to the tab.
            recycler.getRecycledViewPool().clear();
            adapter.resume();
            updateEmptyState();
        }
    }

    void loadBookmarks() {
        final String bookmarkIds = FeedContentConfig.getBookmarkString();

        // With no bookmarks, no request is made, and showArticles(null, null) still builds the
        // adapter so that the tutorial empty message can appear.
        if(StringUtils.isEmpty(bookmarkIds)) {
            showArticles(null, null);
        } else {
            showProgress();

            //아티클들 요청
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request is built and sent off the UI thread, and results reach the UI
                    // only through the posted work in showArticles; the stored id string is passed
                    // unchanged as the ids parameter.
                    HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext())
                            .addParam("ids", bookmarkIds);

                    // Sends back the query key from the previous response once the adapter holds
                    // one.
                    if(null != adapter && null != adapter.getQueryKey()) {
                        builder.addParam("query_key", adapter.getQueryKey());
                    }

                    final HttpRequest httpRequest = builder.build();
                    httpRequest.get(ArticlesResponse.class, new HttpRequest.ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Object response, String responseString) {
                            handleArticles(statusCode, (ArticlesResponse) response, responseString);
                        }

                        public void handleArticles(int statusCode, ArticlesResponse res, String responseString) {
                            //응답이 비어있어도 화면은 보여줌
                            showArticles(res.getArticles(), res.getQueryKey());
                            hideProgress();
                        }

                        @Override
                        public void onFail(int statusCode, DefaultHttpResponse res, Throwable error) {
                            // handleNetworkError shows the network error only if the recycler has
                            // no adapter yet, so a list that is already shown stays in place.
                            handleNetworkError();
                            hideProgress();
                        }
                    });
                }
            }).start();
        }
    }

    private void showArticles(final ArrayList<Campaign> campaigns, final String queryKey) {
        // Posting puts all adapter creation and mutation on the UI thread, whichever thread called
        // showArticles.
        post(new Runnable() {
            @Override
            public void run() {
                if(null == adapter) {
                    adapter = new FeedCampaignAdapter(true, "feed_bookmark", getFeed());
                    adapter.setEndlessScrollListener(new FeedCampaignAdapter.EndlessScrollListener() {
                        @Override
                        public void onMoreDataNeeded(int page) {
                            // Reaching the end of the list calls loadBookmarks again.
                            loadBookmarks();
                        }
                    });

                    recycler.setAdapter(adapter);
                    // The impression tracker is attached after the adapter is set on the recycler,
                    // and it is checked again after each batch of articles.
                    adapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }

                adapter.setQueryKey(queryKey);
                adapter.addArticles(campaigns);
                adapter.getRecyclerImpressionTracker().scheduleImpressionCheck();
                updateEmptyState();
            }
        });
    }

    /**
     * Expects a non-null adapter; every caller either checks for one or runs after showArticles
     * has created it.
     */
    private void updateEmptyState() {
        if(adapter.isEmpty()) {
            errorView.dispatchErrorType(FeedErrorView.ErrorType.EMPTY);
            errorView.setMessage(getResources().getString(R.string.tutorial_bookmark_message));
            errorView.setVisibility(VISIBLE);
            // An empty tab pins the toolbar so it cannot scroll away; a non-empty tab lets it
            // scroll.
            setToolbarScrollable(false);
        } else {
            hideErrorView();
            setToolbarScrollable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookmarkEvent event) {
        if(null != adapter) {
            LogHelper.d("BookmarkView", "onEventMainThread() - Bookmark - added " + event.isAdded());
            if(event.isAdded()) {
                adapter.addCampaign(0, event.getArticle());
                scrollToTop();
            } else {
                adapter.removeCampaign(event.getArticle());
            }
            updateEmptyState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass call also unregisters this view from the event bus.
        super.onDetachedFromWindow();

        if(null != adapter) {
            adapter.destroy();
            // Nulling the adapter makes the next onTabSelected fetch the bookmarks again.
            adapter = null;
        }
    }
}
