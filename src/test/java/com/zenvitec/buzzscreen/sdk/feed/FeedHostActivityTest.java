package com.zenvitec.buzzscreen.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.Launcher.find;
import static standin.Launcher.findWithText;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.ForYouView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.CampaignListFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.ChannelListFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.FeedHostActivity;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.MenuBottomSheetDialogFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.category.CategoryBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.LockScreenRun;
import standin.Server;

/**
 * The v2 feed from its example host (FeedHostActivity), opened in the app started as the launcher does
 * (standin.LockScreenRun: the host app and the stand-in server up, the lock screen activated, the feed switched on by
 * the server): the main feed with its category sheet and item menu sheet, what reaches the server from it, and the
 * screens that open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHostActivityTest {
    private LockScreenRun run;
    private Server server;
    private ActivityController<FeedHostActivity> controller;
    private FeedHostActivity host;
    private RecyclerView list;

    /**
     * The app started and its lock screen activated (the SDK has the server's privacy answer, so it may
     * make its requests), then the example host opened: its main feed lists the server's first contents.
     */
    private void openHost() throws Exception {
        run = LockScreenRun.activatedWithFeed();
        server = run.server;
        controller = Robolectric.buildActivity(FeedHostActivity.class).setup();
        host = controller.get();
        list = host.findViewById(R.id.feed_campaign_list_view);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.textTitle) != null);
        assertEquals("Why cats purr", title(list.getChildAt(0)));
    }

    private void await(Callable<Boolean> condition) throws Exception {
        run.await(condition);
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.textTitle)).getText().toString();
    }

    private String postedConfig(String type) {
        String config = null;
        for (Server.Call call : server.calls("api/content/config/")) {
            if ("POST".equals(call.method) && type.equals(call.params.get("type"))) {
                config = call.params.get("config");
            }
        }
        return String.valueOf(config);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the category sheet, which lists the server's categories, and picks one. */
    private void pickCategory(String name) throws Exception {
        host.findViewById(R.id.header).performClick();
        await(() -> shown(CategoryBottomSheetDialogFragment.class) != null);
        RecyclerView categories = shown(CategoryBottomSheetDialogFragment.class).getDialog().findViewById(R.id.categories);
        await(() -> categories.getChildCount() == 4);
        findWithText(categories, name).performClick();
        await(() -> shown(CategoryBottomSheetDialogFragment.class) == null);
    }

    /** Opens the item menu sheet of a list row and picks an entry. */
    private void pickFromMenu(View item, int menuId) throws Exception {
        item.findViewById(R.id.imageMore).performClick();
        await(() -> shown(MenuBottomSheetDialogFragment.class) != null);
        NavigationView navigation = shown(MenuBottomSheetDialogFragment.class).getDialog().findViewById(R.id.navigation);
        assertNotNull(navigation.getMenu().findItem(menuId));
        navigation.getMenu().performIdentifierAction(menuId, 0);
        await(() -> shown(MenuBottomSheetDialogFragment.class) == null);
    }

    @Test
    public void mainFeedListsContentsWithTheCategorySheetAndTheItemMenuSheet() throws Exception {
        openHost();
        // Scrolled on to its end, the list takes in the server's ad of the kinds it asks (native), as many rows on as
        // the ad ratio known by then says.
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findWithText(list, "Cat trees on sale") != null;
        });

        // The category sheet lists the server's categories; picking one lists its contents.
        pickCategory("Dogs");
        assertTrue(server.calls("content/categories").size() > 0);
        await(() -> list.getChildCount() == 2 && title(list.getChildAt(0)).equals("Feeding a puppy"));
        List<Server.Call> articles = server.calls("api/v3/content/articles");
        assertEquals("2", articles.get(articles.size() - 1).params.get("category_id"));
        assertEquals("Dogs", ((TextView) host.findViewById(R.id.category_view_title)).getText().toString());

        // The item menu sheet of a content offers its actions; its channel's list opens from it.
        pickFromMenu(list.getChildAt(0), R.id.channelPageFeed);
        await(() -> shown(CampaignListFragment.class) != null);
        RecyclerView channelList = shown(CampaignListFragment.class).getView().findViewById(R.id.recycler);
        await(() -> channelList.getChildCount() == 2 && title(channelList.getChildAt(1)).equals("Walking two dogs"));
        assertEquals("Dog days", ((TextView) shown(CampaignListFragment.class).getView().findViewById(R.id.title_view)).getText().toString());
    }

    @Test
    public void followBookmarkAndReportReachTheServerAndUnfollowedOrReportedStoriesLeaveTheFeeds() throws Exception {
        openHost();
        list.getChildAt(0).findViewById(R.id.imageBookmark).performClick();
        await(() -> postedConfig("campaign").contains("3001"));

        pickFromMenu(list.getChildAt(0), R.id.followChannel);
        await(() -> postedConfig("channel").contains("\"follow\":\"71\""));

        // Unfollowed (the same menu entry), the channel's stories leave the feed: the top stories come without them.
        pickFromMenu(list.getChildAt(0), R.id.followChannel);
        await(() -> postedConfig("channel").contains("\"unfollow\":\"71\"") && !postedConfig("channel").contains("\"follow\":\"71\""));
        pickCategory("Top stories");
        await(() -> title(list.getChildAt(0)).equals("Feeding a puppy"));
        // Its next page follows the first: scrolled to its end, the list holds no story twice.
        int asked = server.calls("api/v3/content/articles").size();
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return server.calls("api/v3/content/articles").size() > asked;
        });
        Set<String> stories = new HashSet<>();
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            run.idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            assertTrue(stories.toString(), row.findViewById(R.id.textTitle) == null || stories.add(title(row)));
        }

        // A reported story stays out of what the feed loads next.
        pickFromMenu(list.getChildAt(0), R.id.reportCampaign);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 0, 0);
        await(() -> !server.calls("api/report_campaign/").isEmpty());
        assertEquals("3002", server.calls("api/report_campaign/").get(0).params.get("campaign_id"));
        pickCategory("Dogs");
        await(() -> list.getChildCount() == 1 && title(list.getChildAt(0)).equals("Walking two dogs"));

        // The lock screen's feed (v1, its second page) leaves the unfollowed channel's stories out too.
        CustomLockerActivity locker = run.screenOff();
        ViewPager vertical = locker.findViewById(R.id.bs_locker_feed_pager);
        vertical.setCurrentItem(1, false);
        run.idle();
        RecyclerView forYou = find(vertical, ForYouView.class).getRecycler();
        List<Long> ids = new ArrayList<>();
        await(() -> {
            ids.clear();
            if (forYou.getAdapter() instanceof FeedCampaignAdapter) {
                for (Campaign campaign : ((FeedCampaignAdapter) forYou.getAdapter()).getCampaigns()) {
                    ids.add(campaign.getId());
                }
            }
            return !ids.isEmpty();
        });
        assertEquals(Arrays.asList(3002L, 3003L, 3005L), ids);
    }

    @Test
    public void favoriteExploreAChannelsListAndACategorysChannelListOpenFromTheFeed() throws Exception {
        openHost();
        list.getChildAt(0).findViewById(R.id.imageBookmark).performClick();
        await(() -> postedConfig("campaign").contains("3001"));
        ViewPager pager = host.findViewById(R.id.bs_feed_view_pager);

        // Favorite: the saved article.
        pager.setCurrentItem(1, false);
        RecyclerView saved = host.findViewById(R.id.saved_articles_recycler_view);
        await(() -> saved.getChildCount() == 1);

        // Explore: the channels just seen and the server's categories; a category lists its channels.
        pager.setCurrentItem(2, false);
        RecyclerView channels = host.findViewById(R.id.channels_recycler_view);
        RecyclerView categories = host.findViewById(R.id.categories_recycler_view);
        await(() -> channels.getChildCount() > 0 && categories.getChildCount() == 4);
        findWithText(categories, "Birds").performClick();
        await(() -> shown(ChannelListFragment.class) != null);
        RecyclerView birdChannels = shown(ChannelListFragment.class).getView().findViewById(R.id.recycler);
        await(() -> birdChannels.getChildCount() == 1);
        List<Server.Call> channelCalls = server.calls("api/v3/content/channels");
        assertEquals("3", channelCalls.get(channelCalls.size() - 1).params.get("category_id"));
        birdChannels.getChildAt(0).findViewById(R.id.follow).performClick();
        await(() -> postedConfig("channel").contains("\"follow\":\"73\""));
    }

    @Test
    public void theFeedScreensWorkAgainOnceTheHostIsRecreated() throws Exception {
        openHost();
        // The device turns: the host and its fragments are made again from their saved state.
        controller.recreate();
        host = controller.get();
        ViewPager pager = host.findViewById(R.id.bs_feed_view_pager);
        pager.setCurrentItem(2, false);
        RecyclerView categories = host.findViewById(R.id.categories_recycler_view);
        await(() -> categories.getChildCount() == 4);
        pager.setCurrentItem(0, false);
        RecyclerView feed = host.findViewById(R.id.feed_campaign_list_view);
        await(() -> feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.textTitle) != null);
        assertEquals("Why cats purr", title(feed.getChildAt(0)));
    }
}
