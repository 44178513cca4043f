/*
 * Drives the feed screen: it owns a FeedView, stacks detail views (channel lists, channel pages,
 * landing pages) on top of it, and removes them one at a time on back presses. Construction wraps
 * the context in an AppCompat light theme, asks FeedHttpRequest for a new session key, and creates
 * a FeedAdManager only when a feed unit id is stored. openFeed sets the feedOpen flag and
 * closeFeed clears it and tells the registered FeedEventListener. onBackPressed uses the flag to
 * decide whether back closes the feed or falls through to the host.
 */
package com.zenvitec.buzzscreen.sdk.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedChannelPageView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list.FeedCategoriesListView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list.FeedChannelsListView;

public class Feed {

    private static final String TAG = Feed.class.getSimpleName();

    private final FeedSession feedSession;
    private final FeedView feedView;
    private final PreferenceStore preferenceStore;

    /**
     * True from openFeed until closeFeed; both onBackPressed and isShowing read it.
     */
    private boolean feedOpen = false;

    /**
     * Called every time closeFeed runs, whether from onBackPressed or from a direct call.
     */
    public interface FeedEventListener {
        void onClose();
    }

    private FeedEventListener eventListener;

    /**
     * Stays null unless enableAdOption found a non-empty feed_unit_id, so callers of
     * getFeedAdManager must handle null.
     */
    private FeedAdManager adManager;

    public Feed(Context context, PreferenceStore preferenceStore, FeedSession feedSession) {
        this.preferenceStore = preferenceStore;
        // The view is built under an AppCompat light theme, so its children resolve AppCompat
        // attributes whatever theme the caller's context has.
        feedView = new FeedView(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light));
        feedView.setFeed(this);
        this.feedSession = feedSession;

        FeedHttpRequest.getNewSessionKey(context);
        // Runs last because it reads preferenceStore and feedView.getContext(), and both are
        // assigned above.
        enableAdOption();
    }

    public Feed(Context context, FeedSession feedSession) {
        // Uses the preference store held by the BuzzScreen singleton.
        this(context, BuzzScreen.getInstance().getPreferenceStore(), feedSession);
    }

    public FeedView getFeedView() {
        return feedView;
    }

    public FeedSession getFeedSession() {
        return feedSession;
    }

    public void enableAdOption() {

        //feed unit id 가 없으면 enableAdOption 은 안되게 함.
        if (!TextUtils.isEmpty(preferenceStore.getString("feed_unit_id", "")))
            adManager = new FeedAdManager(feedView.getContext(), preferenceStore);
    }

    public FeedAdManager getFeedAdManager() {
        return adManager;
    }

    public void setFeedEventListener(FeedEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Removes at most one overlay per call, checking in a fixed order: landing page, channel page,
     * categories list, then channels list. Returns true when one was removed. For example, with a
     * channels list and a landing page both present, the first call removes the landing page and
     * the second removes the list.
     */
    public boolean removeExtraViews() {
        FeedLandingView landingView = (FeedLandingView) feedView.findViewById(R.id.bs_layout_feed_landing);
        if (landingView != null) {
            // Slides out to the right, mirroring the slide-in from the right in showLandingPage.
            landingView.startAnimation(AnimationUtils.loadAnimation(feedView.getContext(), R.anim.slide_to_right));
            feedView.removeView(landingView);
            return true;
        }

        FeedChannelPageView feedChannelPageView = (FeedChannelPageView) feedView.findViewById(R.id.bs_layout_feed_channel_page);
        if (feedChannelPageView != null) {
            feedView.removeView(feedChannelPageView);
            return true;
        }

        FeedCategoriesListView categoriesListView = (FeedCategoriesListView) feedView.findViewById(R.id.bs_layout_feed_categories);
        if (categoriesListView != null) {
            feedView.removeView(categoriesListView);
            return true;
        }

        FeedChannelsListView channelsListView = (FeedChannelsListView) feedView.findViewById(R.id.bs_layout_feed_channels);
        if (channelsListView != null) {
            feedView.removeView(channelsListView);
            return true;
        }

        return false;
    }

    /**
     * Returns true when back was consumed: first by popping one overlay, then by scrolling the
     * feed to the top, then by closing an open feed. It returns false only when none of these
     * applies, which leaves back to the host.
     */
    public boolean onBackPressed() {
        if (removeExtraViews()) {
            return true;
        } else if (feedView.scrollTopIfNeeded()) {
            return true;
        } else {
            if (feedOpen) {
                closeFeed();
                Analytics.trackEvent(Analytics.Type.FEED_BACK, "back_button");
                return true;
            } else {
                return false;
            }
        }
    }

    public void resetView() {
        // Loops until removeExtraViews reports nothing left, so every stacked overlay is removed,
        // not just the top one.
        while (removeExtraViews())
            ;
        feedView.scrollTopIfNeeded();
    }

    public void closeFeed() {
        // Cleared before the listener runs, so isShowing already reports false inside onClose.
        feedOpen = false;

        if (eventListener != null)
            eventListener.onClose();
    }

    public void openFeed() {
        feedOpen = true;
        feedView.onFeedSelected();
        Analytics.trackEvent(Analytics.Type.LOCKSCREEN, "open_feed");
    }

    public boolean isShowing() {
        return feedOpen;
    }

    public void closeView(View view) {
        feedView.removeView(view);
    }

    /**
     * Built with the caller view's context rather than feedView's themed context, then added on
     * top of feedView's existing children.
     */
    public void showChannels(View view, ContentCategory category) {
        FeedChannelsListView channelsListView = new FeedChannelsListView(view.getContext());
        channelsListView.prepareData(category);
        channelsListView.setFeed(this);
        feedView.addView(channelsListView);
    }

    public void showChannelPage(View view, ContentChannel channel) {
        FeedChannelPageView feedChannelPageView = new FeedChannelPageView(view.getContext());
        feedChannelPageView.prepareData(channel);
        feedChannelPageView.setFeed(this);
        feedView.addView(feedChannelPageView);
    }

    /**
     * placeKey is handed to the landing view together with the campaign.
     */
    public void showLandingPage(View view, Campaign campaign, String placeKey) {
        FeedLandingView feedLandingView = new FeedLandingView(view.getContext());
        feedLandingView.prepareData(campaign, placeKey);
        feedLandingView.setFeed(this);
        feedLandingView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_from_right));
        feedView.addView(feedLandingView);
    }
}
