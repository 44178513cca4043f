package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.RollingCampaignAdapter;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Drives a lock screen that pages vertically through campaigns, hosted inside one FrameLayout
 * root. The pager is built in `onPostCreate` with an adapter from the `ViewInteractor`. From then
 * on, page selections move the `RollingSession` to the new position, and lifecycle calls resume
 * and pause both the session and the adapter. Touch and scroll-state events show and hide the top
 * and bottom indicators and fan out to registered scroll listeners. Campaign methods act only when
 * the adapter is a `RollingCampaignAdapter`; otherwise they do nothing or return null or an empty
 * list. `onDestroy` sends the session's exposure JSON to analytics.
 */
class RollingViewHelper implements LockerViewHelper {
    private final RollingSession session;
    private Context context;
    private VerticalViewPagerWrapper pager;
    private PagerAdapter pagerAdapter;
    private VerticalSwipeListener verticalSwipeListener;
    private ViewGroup rootView;
    private View topIndicator;
    private View bottomIndicator;
    private ViewPager.PageTransformer pageTransformer;
    /**
     * A set, so adding the same listener twice registers it once; notification order is
     * unspecified.
     */
    private Set<CoreLockerActivity.OnScrollListener> scrollListeners = new HashSet<>();
    /**
     * Last state reported by the pager; handleTouchUp reads it to tell whether a release still
     * leaves the pager moving.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private ViewInteractor viewInteractor;

    public RollingViewHelper(final Context context, final ViewInteractor viewInteractor) {
        this.context = context;
        this.viewInteractor = viewInteractor;

        rootView = new FrameLayout(context);
        rootView.setId(R.id.bs_locker_rolling_root);

        session = new RollingSession();
    }

    @Override
    public void setContentView(final View view) {
        // Removes every child, including the pager once initPager has added it, so content should
        // be set before onPostCreate.
        rootView.removeAllViews();
        rootView.addView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        rootView.removeAllViews();
        rootView.addView(view, params);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getPublisherRootView() {
        return rootView;
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        initPager();
    }

    @Override
    public void onResume() {
        // The session resumes before the adapter, and onPause pauses them in the reverse order.
        session.resume();

        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).resume();
        }
    }

    @Override
    public void onPause() {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).pause();
        }

        session.pause();
    }

    @Override
    public void onDestroy() {

        // The session is reported only when its JSON could be built.
        JSONObject json = session.toJSON();
        if (json != null) {
            Analytics.trackEvent("dcp", "rolling_session", json);
        }
    }

    @Override
    public View getVerticalSwipeTargetView() {
        // Null until onPostCreate has built the pager.
        return pager;
    }

    @Override
    public void onTutorialVisibilityChanged(final boolean visible) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void resetViews() {
        if (pager != null) {
            // Posting defers the jump until the pager's pending work has run; before onPostCreate
            // there is no pager and nothing happens.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    public void onCampaignChanged(final long timestamp, final int contentCount, final int adCount) {
        // Starting a new session discards the unreported exposure totals of the previous one.
        session.create(timestamp, contentCount, adCount);

        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public RollingSession getSession() {
        return session;
    }

    private void initPager() {
        // The transformer is whatever was set before this call, possibly null; later
        // setPageTransformer calls reach the pager directly.
        pager = new VerticalViewPagerWrapper(context);
        pager.setId(R.id.bs_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(final int position) {

                // The session moves first, so time up to this page change is charged to the
                // previous position before anyone else reacts.
                session.setCampaignPosition(position);
                viewInteractor.currentCampaignChanged(position);

                if (verticalSwipeListener != null) {
                    verticalSwipeListener.onPageSelected(position);
                }

                if (pagerAdapter instanceof RollingCampaignAdapter) {
                    ((RollingCampaignAdapter) pagerAdapter).onPageSelected(position);
                }
            }
            @Override
            public void onPageScrollStateChanged(final int state) {
                for (CoreLockerActivity.OnScrollListener listener : scrollListeners) {
                    listener.onPageScrollStateChanged(state);
                }

                // Indicators are hidden only once the pager comes to rest, not on finger release
                // while it is still moving.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handleSettled();
                }

                // Stored after notifying, so handlers invoked during this callback still see the
                // previous state.
                scrollState = state;
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchDown();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleTouchUp();
                        break;
                }
                // Returning false leaves the touch to the pager, so swiping keeps working while
                // indicators react.
                return false;
            }
        });
        pager.setPageTransformer(true, pageTransformer);

        pagerAdapter = viewInteractor.createPagerAdapter();
        pager.setAdapter(pagerAdapter);

        final ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the pager under views already added through setContentView, such as the
        // indicators.
        rootView.addView(pager, 0, params);
    }

    private void handleTouchDown() {
        // An indicator appears only in a direction where the interactor reports another page.
        if (viewInteractor.hasPreviousPage()) {
            setTopIndicatorVisible(true);
        }

        if (viewInteractor.hasNextPage()) {
            setBottomIndicatorVisible(true);
        }

        for (CoreLockerActivity.OnScrollListener listener : scrollListeners) {
            listener.onTouchDown();
        }
    }

    private void handleTouchUp() {
        // If the pager is still moving, indicators stay visible until handleSettled hides them at
        // idle.
        final boolean scrolling = scrollState != ViewPager.SCROLL_STATE_IDLE;
        if (!scrolling) {
            setTopIndicatorVisible(false);
            setBottomIndicatorVisible(false);
        }

        for (CoreLockerActivity.OnScrollListener listener : scrollListeners) {
            listener.onTouchUp(scrolling);
        }
    }

    private void handleSettled() {
        setTopIndicatorVisible(false);
        setBottomIndicatorVisible(false);

        for (CoreLockerActivity.OnScrollListener listener : scrollListeners) {
            listener.onSettled();
        }
    }

    private void setTopIndicatorVisible(final boolean visible) {
        if (topIndicator == null) {
            return;
        }

        if (visible) {
            topIndicator.setVisibility(View.VISIBLE);
        } else {
            topIndicator.setVisibility(View.GONE);
        }
    }

    private void setBottomIndicatorVisible(final boolean visible) {
        if (bottomIndicator == null) {
            return;
        }

        if (visible) {
            bottomIndicator.setVisibility(View.VISIBLE);
        } else {
            bottomIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageIndicators(final View topView, final View bottomView) {
        // Both views must be non-null because they are hidden immediately; they then stay hidden
        // until a touch shows them.
        topIndicator = topView;
        bottomIndicator = bottomView;

        topIndicator.setVisibility(View.GONE);
        bottomIndicator.setVisibility(View.GONE);
    }

    @Override
    public void addOnScrollListener(final CoreLockerActivity.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void setPageTransformer(final ViewPager.PageTransformer transformer) {
        pageTransformer = transformer;
        if (pager != null) {
            pager.setPageTransformer(true, transformer);
        }
    }

    @Override
    public void setFirstCampaign(final BuzzCampaign campaign) {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).setFirstCampaign(campaign);
        }
    }

    @Override
    public void clearCampaigns() {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).clearCampaigns();
        }
    }

    @Override
    public void setCampaigns(final List<BuzzCampaign> campaigns) {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).setCampaigns(campaigns);
        }
    }

    @Override
    public void addCampaignToFirst(final BuzzCampaign campaign) {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).addCampaignToFirst(campaign);
        }
    }

    @Override
    public BuzzCampaign getCurrentCampaign() {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            return ((RollingCampaignAdapter) pagerAdapter).getCurrentCampaign();
        }
        return null;
    }

    @Override
    public void removeCampaign(final BuzzCampaign campaign) {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).removeAllCampaignsIfEqual(campaign);
        }
    }

    @Override
    public List<BuzzCampaign> getCurrentCampaignList() {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            return ((RollingCampaignAdapter) pagerAdapter).getCurrentCampaignList();
        }
        return new ArrayList<>();
    }

    @Override
    public void addCampaignToLast(final BuzzCampaign campaign) {
        if (pagerAdapter instanceof RollingCampaignAdapter) {
            ((RollingCampaignAdapter) pagerAdapter).addCampaign(campaign);
        }
    }

    @Override
    public void setVerticalSwipeListener(final VerticalSwipeListener listener) {
        this.verticalSwipeListener = listener;
    }

    /**
     * Supplies the pager adapter and the page-availability checks, and hears about page
     * selections.
     */
    public interface ViewInteractor {
        void currentCampaignChanged(final int position);

        PagerAdapter createPagerAdapter();

        boolean hasNextPage();

        boolean hasPreviousPage();
    }
}
