/*
 * Builds a two-page vertical pager for the locker. Page 0 is a frame hosting the publisher's
 * content and the current campaign view; page 1 is the feed. Selecting page 1 marks the feed open,
 * locks swiping, opens the feed, resumes the shared FeedSession and tells the interactor the
 * campaign is unselected. Closing the feed pages back to 0, ends the session and sends it as a
 * feed_session analytics event. While the feed is open, onPause likewise ends and sends the
 * session, and onResume starts a new one. This helper does not support the campaign list methods
 * of LockerViewHelper; they throw.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.locker.BuzzCampaign;

import java.util.List;

class FeedViewHelper implements LockerViewHelper {
    // views
    private VerticalViewPagerWrapper verticalPager;
    private ViewGroup rootView;
    private ViewGroup publisherRootView;
    private Feed feed;
    private FeedPagerAdapter pagerAdapter;

    /**
     * True only while page 1 is selected; it decides whether onResume and onPause touch the
     * session.
     */
    private boolean feedOpen;

    private OnFeedStatusListener onFeedStatusListener;
    private VerticalSwipeListener verticalSwipeListener;
    private Context context;
    private ViewInteractor viewInteractor;
    /**
     * One session object is reused for every open; each resume overwrites its start time and id.
     */
    private final FeedSession feedSession;


    public interface ViewInteractor {
        View getCurrentCampaignView();
        void campaignUnselected();
    }

    FeedViewHelper(Context context, ViewInteractor viewInteractor) {
        this.context = context;
        this.viewInteractor = viewInteractor;
        // Created before initViews because the Feed built there receives this same session.
        this.feedSession = new FeedSession();
        initViews();
    }

    @Override
    public void setContentView(View view) {
        // removeAllViews also drops the campaign view added by onCampaignChanged, until the next
        // campaign change adds it back.
        publisherRootView.removeAllViews();
        publisherRootView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        publisherRootView.removeAllViews();
        publisherRootView.addView(view, params);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getPublisherRootView() {
        return publisherRootView;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        if (feedOpen) {
            feedSession.resume();
        }
    }

    @Override
    public void onPause() {
        if (feedOpen) {
            feedSession.pause();
            Analytics.trackEvent("dcp", "feed_session", feedSession.toJSON());
        }
    }

    @Override
    public View getVerticalSwipeTargetView() {
        return verticalPager;
    }

    @Override
    public void resetViews() {
        // If the pager was on the feed page, this fires onPageSelected(0), which clears feedOpen
        // and re-enables swiping.
        verticalPager.setCurrentItem(0, true);
        feed.resetView();
    }

    @Override
    public void onCampaignChanged(long allocationTime, int contentCount, int adCount) {
        // Removes the previous campaign view by its fixed id. The new view then takes that id and
        // index 0, so it draws beneath the publisher's content in the frame.
        publisherRootView.removeView(publisherRootView.findViewById(R.id.bs_campaign_view));
        View campaignView = viewInteractor.getCurrentCampaignView();
        campaignView.setId(R.id.bs_campaign_view);
        publisherRootView.addView(campaignView, 0);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
        feed.onBackPressed();
    }

    @Override
    public void setPageIndicators(View leftPageIndicator, View rightPageIndicator) {
        // Only logs; this helper has no rolling pages for indicators, scroll listeners or
        // transformers.
        Log.e("CoreLockerActivity", "[setPageIndicators] is valid only if using the Rolling feature");
    }

    @Override
    public void addOnScrollListener(CoreLockerActivity.OnScrollListener listener) {
        Log.e("CoreLockerActivity", "[addOnScrollListener] is valid only if using the Rolling feature");
    }

    @Override
    public void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        Log.e("CoreLockerActivity", "[setPageTransformer] is valid only if using the Rolling feature");
    }

    @Override
    public void setFirstCampaign(BuzzCampaign campaign) {
        // The campaign list methods from here down always throw, so callers of this helper must
        // not use them.
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public void clearCampaigns() {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public void setCampaigns(List<BuzzCampaign> campaigns) {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public void addCampaignToFirst(BuzzCampaign c) {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public BuzzCampaign getCurrentCampaign() {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public void removeCampaign(BuzzCampaign c) {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public List<BuzzCampaign> getCurrentCampaignList() {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    @Override
    public void addCampaignToLast(BuzzCampaign c) {
        throw new IllegalStateException("Don't use this. It's for V3");
    }

    private void initViews() {
        verticalPager = new VerticalViewPagerWrapper(context);
        verticalPager.setId(R.id.bs_locker_feed_pager);
        verticalPager.enableSlowScroller();
        verticalPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is the feed page. Swiping is disabled while it is open, so leaving it
                // relies on the feed's close event or on resetViews.
                feedOpen = (position == 1);
                verticalPager.setSwipeEnabled(!feedOpen);
                if (feedOpen) {
                    feed.openFeed();
                    feedSession.resume();
                    viewInteractor.campaignUnselected();
                }
                if (onFeedStatusListener != null) {
                    onFeedStatusListener.onFeedStatusChanged(feedOpen);
                }

                if (verticalSwipeListener != null) {
                    verticalSwipeListener.onPageSelected(position);
                }
            }
        });

        pagerAdapter = new FeedPagerAdapter();
        verticalPager.setAdapter(pagerAdapter);

        rootView = new FrameLayout(context);
        rootView.setId(R.id.bs_locker_feed_pager_wrapper);
        rootView.addView(verticalPager);

        publisherRootView = new FrameLayout(context);
        publisherRootView.setId(R.id.bs_locker_feed_publisher_root);

        feed = new Feed(context, feedSession);
        feed.setFeedEventListener(new Feed.FeedEventListener() {
            @Override
            public void onClose() {
                // Paging back fires onPageSelected(0), which clears feedOpen, so a later onPause
                // does not report this session again.
                verticalPager.setCurrentItem(0, true);

                feedSession.pause();
                Analytics.trackEvent("dcp", "feed_session", feedSession.toJSON());
            }
        });
    }

    public void setOnFeedStatusListener(OnFeedStatusListener listener) {
        onFeedStatusListener = listener;
    }

    public interface OnFeedStatusListener {
        void onFeedStatusChanged(boolean feedStatus);
    }

    private class FeedPagerAdapter extends PagerAdapter {

        /**
         * When false, the adapter reports a single page, hiding the feed.
         */
        private boolean feedEnabled = true;

        public void setFeedEnabled(boolean enabled) {
            this.feedEnabled = enabled;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            switch (position) {
                case 1:
                    view = feed.getFeedView();
                    break;
                default:
                    view = publisherRootView;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return feedEnabled ? 2 : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onTutorialVisibilityChanged(boolean tutorialVisible) {
        // A visible tutorial drops the feed page; notifyDataSetChanged makes the pager read
        // getCount again.
        pagerAdapter.setFeedEnabled(!tutorialVisible);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVerticalSwipeListener(VerticalSwipeListener listener) {
        verticalSwipeListener = listener;
    }
}
