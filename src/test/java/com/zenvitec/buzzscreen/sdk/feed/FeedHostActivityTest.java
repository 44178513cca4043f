package com.zenvitec.buzzscreen.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.FeedHostActivity;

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
import java.net.URLDecoder;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * The v2 feed from its example host: the main feed lists the server's contents under the
 * category bar, and bookmarking one reaches the server's content config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedHostActivityTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final CountDownLatch screenShown = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        String origin = "http://127.0.0.1:" + server.getAddress().getPort();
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
            requests.add(exchange.getRequestMethod() + " " + uri + " " + URLDecoder.decode(form, "UTF-8"));
        }
        String body = "{}";
        if (uri.startsWith("/api/v3/device")) {
            body = "{\"result\":{\"session_key\":\"s1\",\"device_id\":\"9\"}}";
        } else if (uri.startsWith("/content/categories")) {
            body = "[{\"id\":\"7\",\"name\":\"Pets\"}]";
        } else if (uri.startsWith("/api/v3/content/articles")) {
            // The answer waits until the host is on screen, as a network's latency would have it.
            try {
                screenShown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            body = "{\"code\":\"0\",\"result\":{\"query_key\":\"q1\",\"articles\":["
                    + "{\"id\":31,\"name\":\"Cats\",\"channel\":{\"id\":5,\"name\":\"Pet news\"},\"creative\":{\"type\":\"NATIVE\",\"title\":\"Why cats purr\",\"image_url\":\"\",\"landing_type\":\"1\"}},"
                    + "{\"id\":32,\"name\":\"Dogs\",\"channel\":{\"id\":6,\"name\":\"Dog days\"},\"creative\":{\"type\":\"NATIVE\",\"title\":\"Feeding a puppy\",\"image_url\":\"\",\"landing_type\":\"1\"}}]}}";
        } else if (uri.startsWith("/api/v3/ads")) {
            body = "{\"code\":\"0\",\"result\":{\"ads\":[]}}";
        } else if (uri.startsWith("/api/v3/content/channels")) {
            body = "{\"result\":{\"channels\":[]}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; requests: " + requests, condition.call());
    }

    @Test
    public void mainFeedListsContentsAndABookmarkReachesTheServer() throws Exception {
        FeedHostActivity host = Robolectric.buildActivity(FeedHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenShown.countDown();
        final RecyclerView list = host.findViewById(R.id.feed_campaign_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /api/v3/content/articles") && r.contains("session_key=s1")));

        View first = list.getChildAt(0);
        assertEquals("Why cats purr", ((TextView) first.findViewById(R.id.textTitle)).getText().toString());
        first.findViewById(R.id.imageBookmark).performClick();
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("POST /api/content/config/") && r.contains("type=campaign") && r.contains("31")));

        // Explore lists the channels just seen and the server's categories; following one
        // reaches the server's channel config.
        ((android.support.v4.view.ViewPager) host.findViewById(R.id.bs_feed_view_pager)).setCurrentItem(2, false);
        final RecyclerView channels = host.findViewById(R.id.channels_recycler_view);
        final RecyclerView categories = host.findViewById(R.id.categories_recycler_view);
        waitFor(() -> channels.getChildCount() == 2 && categories.getAdapter().getItemCount() > 0);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /content/categories")));
        channels.getChildAt(0).findViewById(R.id.follow).performClick();
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("POST /api/content/config/") && r.contains("type=channel")
                && (r.contains("\"follow\":\"5\"") || r.contains("\"follow\":\"6\""))));
    }
}
