/*
 * Abstract FrameLayout base for feed tabs. It inflates a shared layout with an app bar, toolbar,
 * recycler, progress bar, error view and pull-to-refresh layout. Pulling down or tapping the
 * toolbar's dismiss button closes the feed supplied through setFeed and logs an analytics event.
 * Subclasses load their content in onTabSelected and use the show/hide helpers, which post to the
 * UI thread so worker threads can call them. Event-bus registration follows window attach and
 * detach.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.event.FeedEvent;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedTabToolbarView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element.FeedRefreshView;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FeedBaseTab extends FrameLayout {
    /**
     * Must be set through setFeed before the pull gesture or the dismiss button is used, because
     * both handlers call closeFeed on it.
     */
    private Feed feed;

    protected AppBarLayout appBar;
    protected FeedTabToolbarView toolbar;
    protected RecyclerView recycler;
    protected View progressBar;
    protected FeedErrorView errorView;
    private RecyclerRefreshLayout refreshLayout;

    public FeedBaseTab(Context context) {
        super(context);
        inflate(context, R.layout.view_feed_base_tab, this);

        appBar = (AppBarLayout) findViewById(R.id.appBar);
        toolbar = (FeedTabToolbarView) findViewById(R.id.toolbar);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progressBar);
        errorView = (FeedErrorView) findViewById(R.id.errorView);
        refreshLayout = (RecyclerRefreshLayout) findViewById(R.id.swipeLayout);

        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is reset at once, since the pull gesture closes the feed
                // instead of reloading it.
                refreshLayout.setRefreshing(false);
                feed.closeFeed();

                //Analytics
                Analytics.trackEvent(Analytics.Type.FEED_BACK, "pull_down");
            }
        });
        // A zero duration skips the animation to the refreshing position.
        refreshLayout.setAnimateToRefreshDuration(0);

        // The pull must travel 75dp to trigger, and the refresh view is 150dp tall.
        refreshLayout.setRefreshTargetOffset(DrawingUtils.dipToPixel(getContext(), 75));
        refreshLayout.setRefreshView(new FeedRefreshView(getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawingUtils.dipToPixel(getContext(), 150)));
        refreshLayout.setRefreshStyle(RecyclerRefreshLayout.RefreshStyle.NORMAL);

        toolbar.setDismissOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feed.closeFeed();

                //Analytics
                Analytics.trackEvent(Analytics.Type.FEED_BACK, "close_button");
            }
        });
    }

    public abstract void onTabSelected();

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    public void scrollToTop() {
        if(null != recycler) {
            // This also covers grid layouts, because GridLayoutManager extends
            // LinearLayoutManager.
            if(recycler.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();

                LogHelper.d("FeedBaseTab", "scrollToTop - findFirstVisibleItemPosition : " + layoutManager.findFirstVisibleItemPosition());
                // Far from the top, the list jumps to item 10 first so the smooth scroll covers at
                // most ten items. For example, with item 50 first visible, it jumps to 10 and then
                // animates to 0.
                if(layoutManager.findFirstVisibleItemPosition() > 10) {
                    recycler.scrollToPosition(10);
                }
            }

            recycler.smoothScrollToPosition(0);
        }

        // Expands the app bar without animation so the toolbar shows again.
        appBar.setExpanded(true, false);
    }

    protected void showProgress() {
        if(null != progressBar) {
            // Posted so subclasses can call this from their network threads.
            post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(VISIBLE);
                }
            });
        }
    }

    protected void hideProgress() {
        if(null != progressBar) {
            post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(GONE);
                }
            });
        }
    }

    protected void showErrorView(final FeedErrorView.ErrorType errorType) {
        if(null != errorView) {
            post(new Runnable() {
                @Override
                public void run() {
                    errorView.dispatchErrorType(errorType);
                    errorView.setVisibility(VISIBLE);
                }
            });
        }
    }

    protected void hideErrorView() {
        if(null != errorView) {
            post(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(GONE);
                }
            });
        }
    }

    protected void handleNetworkError() {
        // Only when no adapter is attached, so content already loaded is not covered by the error
        // view.
        if(null == recycler.getAdapter()) {
            showErrorView(FeedErrorView.ErrorType.NETWORK);
        }
    }

    protected void setToolbarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if(scrollable) {
            LogHelper.d("FeedBaseTab", "setToolbarScrollable true");
            // When scrollable, the toolbar scrolls off with the content, returns on any downward
            // scroll and snaps fully open or closed; flags 0 pin it in place.
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            LogHelper.d("FeedBaseTab", "setToolbarScrollable false");
            toolbarLayoutParams.setScrollFlags(0);
        }
        // Requests a layout so the new scroll flags take effect.
        toolbar.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents double registration when the view is attached again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedEvent event) {}
}
