package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.BookmarkView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.ExploreView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.FeedBaseTab;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.FollowingView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.ForYouView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.VideosView;

/**
 * The feed page: the five tabs (For You, Videos, Following, Explore, Bookmarks) above a tab bar.
 * Overlays (landing page, channel page, category and channel lists) are added on top of it by
 * {@link Feed}.
 */
public class FeedView extends FrameLayout {
    public static final int TAB_FOR_YOU = 0;
    public static final int TAB_VIDEOS = 1;
    public static final int TAB_FOLLOWING = 2;
    public static final int TAB_EXPLORE = 3;
    public static final int TAB_BOOKMARKS = 4;

    private static final int[] TAB_TITLES = {
            R.string.title_for_you, R.string.title_videos, R.string.title_following, R.string.title_explore, R.string.title_bookmarks
    };

    private final FeedBaseTab[] tabs;
    private final TextView[] tabButtons;
    private int selectedTab = TAB_FOR_YOU;

    public FeedView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.feed_background));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout tabContainer = new FrameLayout(context);
        content.addView(tabContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        tabs = new FeedBaseTab[]{
                new ForYouView(context), new VideosView(context), new FollowingView(context), new ExploreView(context), new BookmarkView(context)
        };
        for (FeedBaseTab tab : tabs) {
            tab.setVisibility(GONE);
            tabContainer.addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        tabs[selectedTab].setVisibility(VISIBLE);

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(getResources().getColor(R.color.feed_tab_bar));
        content.addView(tabBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawingUtils.dipToPixel(context, 52)));
        tabButtons = new TextView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setText(TAB_TITLES[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == selectedTab) {
                        tabs[index].scrollToTop();
                    } else {
                        selectTab(index);
                        Analytics.trackEvent(Analytics.Type.FEED, "select_tab");
                    }
                }
            });
            tabBar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabButtons[i] = button;
        }
        updateTabButtons();
    }

    /**
     * Hands the feed to the tabs; reads nothing else of it.
     */
    public void setFeed(Feed feed) {
        for (FeedBaseTab tab : tabs) {
            tab.setFeed(feed);
        }
    }

    /**
     * The feed page came into view: the selected tab loads (or refreshes) what it shows.
     */
    public void onFeedSelected() {
        tabs[selectedTab].onTabSelected();
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.length) {
            return;
        }
        tabs[selectedTab].setVisibility(GONE);
        selectedTab = index;
        tabs[selectedTab].setVisibility(VISIBLE);
        updateTabButtons();
        tabs[selectedTab].onTabSelected();
    }

    /**
     * Scrolls the shown tab's list back to the top when it is scrolled down; false when it is at
     * the top already.
     */
    public boolean scrollTopIfNeeded() {
        RecyclerView recycler = tabs[selectedTab].getRecycler();
        if (recycler != null && recycler.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                tabs[selectedTab].scrollToTop();
                return true;
            }
        }
        return false;
    }

    private void updateTabButtons() {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(getResources().getColor(i == selectedTab ? R.color.feed_tab_selected : R.color.feed_tab_unselected));
        }
    }
}
