package com.zenvitec.buzzscreen.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedLandingView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedTabToolbarView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedCategoryGridItemView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedItemView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list.FeedChannelsListView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab.FeedBaseTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * The v1 feed page as the lock screen opens it, against a server on loopback that answers the
 * feed's endpoints: the tabs, the For You list with its load-more, a content's page, back, close,
 * and the error view of a failed load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedViewTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private boolean failArticles;
    private String origin;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        // The SDK is set up as at a process start (against the shared stand-in server), then its
        // feed is pointed at this test's server.
        SdkTestSetup.initWithServer();
        HttpRequest.setServerOrigin(origin);
        BuzzScreenApi.changeBaseUrl(RuntimeEnvironment.getApplication(), origin + "/api/");
    }

    @After
    public void tearDown() {
        HttpRequest.setServerOrigin(null);
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + uri + (form.isEmpty() ? "" : " " + java.net.URLDecoder.decode(form, "UTF-8")));
        }
        String body = "{\"code\":0,\"result\":{}}";
        int status = 200;
        if (uri.startsWith("/api/v3/device")) {
            body = "{\"code\":0,\"result\":{\"session_key\":\"s1\",\"device_id\":\"9\"}}";
        } else if (uri.startsWith("/api/v3/content/categories")) {
            body = "{\"code\":0,\"result\":{\"categories\":[{\"id\":\"7\",\"translation\":\"Pets\"}]}}";
        } else if (uri.startsWith("/api/v3/content/channels")) {
            body = "{\"code\":0,\"result\":{\"channels\":[{\"id\":21,\"name\":\"Cat news\",\"category\":\"7\"}]}}";
        } else if (uri.startsWith("/api/v3/content/articles") && (uri.contains("&ids=") || uri.contains("?ids="))) {
            body = articles("b1", 1);
        } else if (uri.startsWith("/api/v3/content/articles")) {
            if (failArticles) {
                status = 500;
            } else if (uri.contains("query_key=q2")) {
                body = articles("q3");
            } else if (uri.contains("query_key=q1")) {
                body = articles("q2", 4, 5);
            } else {
                body = articles("q1", 1, 2, 3);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String articles(String queryKey, int... ids) {
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(id).append(",\"name\":\"Story ").append(id).append("\",\"is_ad\":false")
                    .append(",\"channel\":{\"id\":").append(10 + id).append(",\"name\":\"Channel ").append(id).append("\"}")
                    .append(",\"creative\":{\"type\":\"NATIVE\",\"title\":\"Story ").append(id).append("\"")
                    .append(",\"click_url\":\"").append(origin).append("/landing/").append(id).append("\",\"landing_type\":\"1\"}}");
        }
        return "{\"code\":0,\"result\":{\"query_key\":\"" + queryKey + "\",\"articles\":[" + list + "]}}";
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; requests: " + requests, condition.call());
    }

    private Feed openFeed(final boolean[] closed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedSession session = new FeedSession();
        session.resume();
        Feed feed = new Feed(activity, session);
        feed.setFeedEventListener(new Feed.FeedEventListener() {
            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        activity.setContentView(feed.getFeedView());
        feed.openFeed();
        return feed;
    }

    private static int contentCount(RecyclerView.Adapter<?> adapter) {
        return ((FeedCampaignAdapter) adapter).getCampaigns().size();
    }

    @Test
    public void forYouListsTheServersContentsLoadsMoreOpensAContentAndCloses() throws Exception {
        final boolean[] closed = {false};
        final Feed feed = openFeed(closed);
        FeedView feedView = feed.getFeedView();
        final FeedBaseTab forYou = feedView.getTab(FeedView.TAB_FOR_YOU);
        assertEquals("For You", ((FeedTabToolbarView) forYou.findViewById(R.id.toolbar)).getTitle());

        // The first page, then the next ones by the query key, until an empty page ends the list.
        waitFor(() -> forYou.getRecycler().getAdapter() != null && contentCount(forYou.getRecycler().getAdapter()) == 5);
        // Scrolling to the end asks for the page after the second one.
        forYou.getRecycler().scrollToPosition(forYou.getRecycler().getAdapter().getItemCount() - 1);
        waitFor(() -> requests.stream().anyMatch(r -> r.contains("query_key=q2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, contentCount(forYou.getRecycler().getAdapter()));
        List<String> articleRequests = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith("GET /api/v3/content/articles")) {
                articleRequests.add(request);
            }
        }
        assertEquals(3, articleRequests.size());
        assertTrue(articleRequests.get(0), articleRequests.get(0).contains("place_type=3") && !articleRequests.get(0).contains("query_key"));
        assertTrue(articleRequests.get(1).contains("query_key=q1"));

        // A content opens its page inside the feed; back removes it.
        forYou.getRecycler().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        FeedItemView item = null;
        for (int i = 0; i < forYou.getRecycler().getChildCount() && item == null; i++) {
            if (forYou.getRecycler().getChildAt(i) instanceof FeedItemView) {
                item = (FeedItemView) forYou.getRecycler().getChildAt(i);
            }
        }
        assertNotNull(item);
        item.performClick();
        FeedLandingView landing = feedView.findViewById(R.id.bs_layout_feed_landing);
        assertNotNull(landing);
        assertTrue(landing.getUrl(), landing.getUrl().startsWith(origin + "/landing/1"));
        assertTrue(feed.onBackPressed());
        assertNull(feedView.findViewById(R.id.bs_layout_feed_landing));

        // The close button of the bar returns to the lock screen.
        View toolbar = forYou.findViewById(R.id.toolbar);
        ((ViewGroupAccess) () -> toolbar).closeButton().performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void aFailedLoadShowsTheErrorView() throws Exception {
        failArticles = true;
        final Feed feed = openFeed(new boolean[1]);
        final FeedBaseTab videos = feed.getFeedView().getTab(FeedView.TAB_VIDEOS);
        feed.getFeedView().selectTab(FeedView.TAB_VIDEOS);
        final FeedErrorView errorView = videos.findViewById(R.id.errorView);
        waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(FeedErrorView.ErrorType.NETWORK, errorView.getErrorType());
    }

    @Test
    public void exploreFollowsAChannelIntoFollowingAndABookmarkLandsInBookmarks() throws Exception {
        final Feed feed = openFeed(new boolean[1]);
        final FeedView feedView = feed.getFeedView();

        // Explore lists the server's categories; a category lists its channels; follow one.
        feedView.selectTab(FeedView.TAB_EXPLORE);
        final RecyclerView categories = feedView.getTab(FeedView.TAB_EXPLORE).getRecycler();
        waitFor(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
        View category = categories.getChildAt(categories.getChildCount() - 1);
        assertTrue(category instanceof FeedCategoryGridItemView);
        category.performClick();
        final FeedChannelsListView channels = feedView.findViewById(R.id.bs_layout_feed_channels);
        waitFor(() -> channels.getChannels().size() == 1);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /api/v3/content/channels") && r.contains("category_id=7")));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup row = (android.view.ViewGroup) ((RecyclerView) channels.getChildAt(1)).getChildAt(0);
        row.getChildAt(1).performClick();
        assertEquals("21", com.zenvitec.buzzscreen.sdk.ChannelConfig.getFollowingString());
        assertEquals(origin + "/api/", BuzzScreenApi.getBaseUrl());
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("POST /api/content/config/") && r.contains("type=channel") && r.contains("\"follow\":\"21\"")));
        assertTrue(feed.onBackPressed());

        // Following lists the followed channel.
        feedView.selectTab(FeedView.TAB_FOLLOWING);
        final RecyclerView following = feedView.getTab(FeedView.TAB_FOLLOWING).getRecycler();
        waitFor(() -> following.getAdapter() != null && following.getAdapter().getItemCount() == 1);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /api/v3/content/channels") && r.contains("ids=21")));

        // Bookmarking a content puts it in Bookmarks and tells the server.
        final RecyclerView forYou = feedView.getTab(FeedView.TAB_FOR_YOU).getRecycler();
        feedView.selectTab(FeedView.TAB_FOR_YOU);
        waitFor(() -> forYou.getAdapter() != null && forYou.getChildCount() > 1);
        FeedItemView item = null;
        for (int i = 0; i < forYou.getChildCount() && item == null; i++) {
            if (forYou.getChildAt(i) instanceof FeedItemView) {
                item = (FeedItemView) forYou.getChildAt(i);
            }
        }
        android.widget.LinearLayout actions = (android.widget.LinearLayout) item.getChildAt(item.getChildCount() - 1);
        actions.getChildAt(1).performClick();
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("POST /api/content/config/") && r.contains("type=campaign") && r.contains("\"bookmark\":\"1\"")));
        feedView.selectTab(FeedView.TAB_BOOKMARKS);
        final RecyclerView bookmarks = feedView.getTab(FeedView.TAB_BOOKMARKS).getRecycler();
        waitFor(() -> bookmarks.getAdapter() != null && contentCount(bookmarks.getAdapter()) == 1);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /api/v3/content/articles") && r.contains("ids=1")));
    }

    /**
     * The bar's close button is its last child.
     */
    private interface ViewGroupAccess {
        View view();

        default View closeButton() {
            android.view.ViewGroup group = (android.view.ViewGroup) view();
            return group.getChildAt(group.getChildCount() - 1);
        }
    }
}
