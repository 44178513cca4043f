package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Launcher.find;
import static standin.Launcher.findWithText;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.VideoPlayerActivity;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedItemView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list.FeedChannelsListView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.BookmarkView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.ExploreView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.FeedBaseTab;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.FollowingView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.ForYouView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.VideosView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LockScreenRun;
import standin.Server;

/**
 * The feed on the lock screen's second page, from the start (standin.LockScreenRun): with the feed on, the
 * screen goes off, the lock screen comes and the user swipes up; the feed talks to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenFeedTest {
    private LockScreenRun run;
    private CustomLockerActivity locker;
    private ViewPager vertical;

    /** The lock screen with the feed on, swiped up: the feed page on For You. */
    private FeedView openFeed() throws Exception {
        run = LockScreenRun.activatedWithFeed();
        locker = run.screenOff();
        assertNotNull(locker);
        vertical = locker.findViewById(R.id.bs_locker_feed_pager);
        assertNotNull("the feed page is there", vertical);
        vertical.setCurrentItem(1, false);
        run.idle();
        FeedView feedView = find(vertical, FeedView.class);
        assertNotNull(feedView);
        return feedView;
    }

    /** Taps the button of the given title on the tab bar, the feed page's last row. */
    private void selectTab(FeedView feedView, String title) {
        ViewGroup content = (ViewGroup) feedView.getChildAt(0);
        findWithText(content.getChildAt(content.getChildCount() - 1), title).performClick();
        run.idle();
    }

    /** The ids of the contents a tab (or channel page) lists, once its adapter is there. */
    private static List<Long> contents(RecyclerView recycler) {
        List<Long> ids = new ArrayList<>();
        if (recycler.getAdapter() instanceof FeedCampaignAdapter) {
            for (Campaign campaign : ((FeedCampaignAdapter) recycler.getAdapter()).getCampaigns()) {
                ids.add(campaign.getId());
            }
        }
        return ids;
    }

    private void awaitContents(RecyclerView recycler, Long... ids) throws Exception {
        run.await(() -> contents(recycler).equals(Arrays.asList(ids)));
    }

    /** The "config" the device last posted to the server's content config for a type ("channel", "campaign"). */
    private String postedConfig(String type) {
        String config = null;
        for (Server.Call call : run.server.calls("api/content/config/")) {
            if ("POST".equals(call.method) && type.equals(call.params.get("type"))) {
                config = call.params.get("config");
            }
        }
        return String.valueOf(config);
    }

    private List<Server.Call> articleCalls() {
        return run.server.calls("api/v3/content/articles");
    }

    @Test
    public void swipingUpOpensTheFeedWithItsTabsAndCloseReturnsToTheLockScreen() throws Exception {
        FeedView feedView = openFeed();
        assertTrue(find(feedView, ForYouView.class).isShown());
        awaitContents(find(feedView, ForYouView.class).getRecycler(), 3001L, 3002L, 3003L, 3004L, 3005L);
        String text = standin.Launcher.visibleText(locker);
        for (String tab : new String[] {"For You", "Videos", "Following", "Explore", "Bookmarks", "Why cats purr"}) {
            assertTrue(tab + " in:\n" + text, text.contains(tab));
        }

        // The close button of the tab's bar returns to the lock screen.
        ViewGroup toolbar = find(feedView, ForYouView.class).findViewById(R.id.toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        run.idleFor(300);
        assertEquals(0, vertical.getCurrentItem());

        // Pulling the list down closes the feed too (the code's design: v1 has no pull-to-refresh).
        vertical.setCurrentItem(1, false);
        run.idle();
        RecyclerRefreshLayout pull = find(feedView, ForYouView.class).findViewById(R.id.swipeLayout);
        long now = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 1000, 0));
        run.idleFor(300);
        assertEquals(0, vertical.getCurrentItem());
    }

    @Test
    public void forYouAndVideosListTheServersContentsAndLoadMoreAtTheEnd() throws Exception {
        FeedView feedView = openFeed();
        // For You: the first page, and the next one as the list's end is shown; an empty page ends it.
        RecyclerView forYou = find(feedView, ForYouView.class).getRecycler();
        awaitContents(forYou, 3001L, 3002L, 3003L, 3004L, 3005L);
        forYou.scrollToPosition(forYou.getAdapter().getItemCount() - 1);
        run.await(() -> articleCalls().stream().anyMatch(c -> String.valueOf(c.params.get("query_key")).startsWith("q2/")));
        run.idleFor(200);
        assertEquals(5, contents(forYou).size());
        assertEquals(null, articleCalls().get(0).params.get("query_key"));
        assertTrue(articleCalls().get(1).params.get("query_key").startsWith("q1/"));

        // Videos: the server's video contents (landing types 2 and 10), loaded on to the end the same way.
        selectTab(feedView, "Videos");
        RecyclerView videos = find(feedView, VideosView.class).getRecycler();
        awaitContents(videos, 3101L, 3102L, 3103L, 3104L);
        Server.Call last = articleCalls().get(articleCalls().size() - 1);
        assertEquals("2,10", last.params.get("landing_types"));
    }

    @Test
    public void aContentOpensItsPage() throws Exception {
        FeedView feedView = openFeed();
        RecyclerView forYou = find(feedView, ForYouView.class).getRecycler();
        run.await(() -> find(forYou, FeedItemView.class) != null);
        find(forYou, FeedItemView.class).performClick();
        run.idle();
        FeedLandingView landing = feedView.findViewById(R.id.bs_layout_feed_landing);
        assertNotNull(landing);
        assertTrue(landing.getUrl(), landing.getUrl().startsWith(run.server.baseUrl().replace("api/", "landing/3001")));
        assertTrue(run.server.calls("track/click/3001").size() > 0);
        // Its Back closes the page, the feed stays.
        findWithText(landing, "Back").performClick();
        run.idle();
        assertNull(feedView.findViewById(R.id.bs_layout_feed_landing));
        assertEquals(1, vertical.getCurrentItem());

        // A video content plays in the video player.
        selectTab(feedView, "Videos");
        RecyclerView videos = find(feedView, VideosView.class).getRecycler();
        run.await(() -> find(videos, FeedItemView.class) != null);
        find(videos, FeedItemView.class).performClick();
        android.content.Intent started = run.nextStartedActivity();
        while (started != null && !VideoPlayerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = run.nextStartedActivity();
        }
        assertNotNull("the video player started", started);
        assertTrue(String.valueOf(started.getData()), String.valueOf(started.getData()).contains("landing/3101"));
    }

    @Test
    public void exploreAndFollowingFollowAndUnfollowChannels() throws Exception {
        FeedView feedView = openFeed();
        // Explore lists the server's categories; a category lists its channels; follow one.
        selectTab(feedView, "Explore");
        RecyclerView categories = find(feedView, ExploreView.class).getRecycler();
        run.await(() -> categories.getChildCount() > 0 && standin.Launcher.visibleText(locker).contains("Birds"));
        findWithText(categories, "Cats").performClick();
        run.idle();
        FeedChannelsListView channels = feedView.findViewById(R.id.bs_layout_feed_channels);
        run.await(() -> channels.getChannels().size() == 1 && find(channels, RecyclerView.class).getChildCount() == 1);
        assertEquals("Cat corner", channels.getChannels().get(0).getName());
        ViewGroup row = (ViewGroup) find(channels, RecyclerView.class).getChildAt(0);
        row.getChildAt(1).performClick();
        run.await(() -> postedConfig("channel").contains("\"follow\":\"71\""));
        findWithText(channels, "Back").performClick();
        run.idle();
        assertNull(feedView.findViewById(R.id.bs_layout_feed_channels));

        // Following lists it; its page lists its contents and unfollows it.
        selectTab(feedView, "Following");
        RecyclerView following = find(feedView, FollowingView.class).getRecycler();
        run.await(() -> following.getChildCount() == 1);
        List<Server.Call> channelCalls = run.server.calls("api/v3/content/channels");
        assertEquals("71", channelCalls.get(channelCalls.size() - 1).params.get("ids"));
        following.getChildAt(0).performClick();
        run.idle();
        ViewGroup page = feedView.findViewById(R.id.bs_layout_feed_channel_page);
        awaitContents(find(page, RecyclerView.class), 3001L, 3004L);
        ViewGroup header = (ViewGroup) page.getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();
        run.await(() -> postedConfig("channel").contains("\"unfollow\":\"71\"") && !postedConfig("channel").contains("\"follow\":\"71\""));
    }

    @Test
    public void bookmarkingAContentPutsItInBookmarks() throws Exception {
        FeedView feedView = openFeed();
        RecyclerView forYou = find(feedView, ForYouView.class).getRecycler();
        run.await(() -> find(forYou, FeedItemView.class) != null);
        findWithText(find(forYou, FeedItemView.class), "Bookmark").performClick();
        run.await(() -> postedConfig("campaign").contains("\"bookmark\":\"3001\""));

        selectTab(feedView, "Bookmarks");
        awaitContents(find(feedView, BookmarkView.class).getRecycler(), 3001L);
        Server.Call last = articleCalls().get(articleCalls().size() - 1);
        assertEquals("3001", last.params.get("ids"));
    }

    @Test
    public void anEmptyOrFailedLoadShowsTheErrorViewAndSelectingTheTabAgainReloads() throws Exception {
        FeedView feedView = openFeed();
        // No bookmarks yet: the empty view.
        selectTab(feedView, "Bookmarks");
        FeedErrorView bookmarksError = find(feedView, BookmarkView.class).findViewById(R.id.errorView);
        run.await(() -> bookmarksError.getVisibility() == View.VISIBLE);
        assertNotNull(findWithText(bookmarksError, locker.getString(R.string.tutorial_bookmark_message)));

        // The server cannot be reached: Videos shows the network error.
        String origin = run.server.baseUrl().substring(0, run.server.baseUrl().length() - "/api/".length());
        HttpRequest.setServerOrigin("http://127.0.0.1:1");
        FeedBaseTab videos = find(feedView, VideosView.class);
        FeedErrorView videosError = videos.findViewById(R.id.errorView);
        try {
            selectTab(feedView, "Videos");
            run.await(() -> videosError.getVisibility() == View.VISIBLE);
            assertNotNull(findWithText(videosError, locker.getString(R.string.feed_error_network)));
        } finally {
            HttpRequest.setServerOrigin(origin);
        }

        // Reachable again: selecting the tab again loads it.
        selectTab(feedView, "For You");
        selectTab(feedView, "Videos");
        awaitContents(videos.getRecycler(), 3101L, 3102L, 3103L, 3104L);
        run.await(() -> videosError.getVisibility() != View.VISIBLE);
    }
}
