package com.zenvitec.buzzscreen.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.exception.InvalidSessionException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ChannelCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ConfigCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.ContentChannelResponseDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedConfigRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedSessionRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSourceLocal;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.ChannelHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.ContentConfigHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.DeviceHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The feed's data layer against a small server on loopback: the session key's one-day life, the
 * articles' paging key and the invalid-session answer, and the follow / unfollow bookkeeping that
 * ends in the server's content config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedDataLayerTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private Retrofit retrofit;
    private PreferenceStore preferenceStore;
    private ParamsBuilder paramsBuilder;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Context context = RuntimeEnvironment.getApplication();
        preferenceStore = new PreferenceStore(context, "feed_test", false);
        paramsBuilder = new ParamsBuilder(new ParamsInjector());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records "METHOD path?query body" and answers with the next queued body (200).
     */
    private void answer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        String answer;
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            answer = answers.isEmpty() ? "{}" : answers.remove(0);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static <T> RequestCallback<T> into(final AtomicReference<Object> result) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value == null ? "null" : value);
            }

            @Override
            public void onFailure(Throwable t) {
                result.set(t);
            }
        };
    }

    /**
     * Retrofit hands its callbacks to the main looper: run it until the result is in.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void sessionKeyIsReusedForADayThenRenewedByTheServer() throws Exception {
        SessionCachePreferenceStore sessionCache = new SessionCachePreferenceStore(preferenceStore);
        FeedSessionRepository repository = new FeedSessionRepository(new SessionDataSourceCache(sessionCache),
                new SessionDataSourceRetrofit(retrofit.create(DeviceHttpClient.class), paramsBuilder, sessionCache));
        answers.add("{\"result\":{\"session_key\":\"fresh-key\",\"device_id\":\"7\"}}");

        sessionCache.putSessionKey("cached-key");
        AtomicReference<Object> first = new AtomicReference<>();
        repository.getSessionKey(into(first));
        assertEquals("cached-key", await(first));
        assertTrue(requests.isEmpty());

        // Saved a day ago: the key has expired.
        preferenceStore.putInt("session_key_last_request_time", (int) (System.currentTimeMillis() / 1000) - 86400);
        AtomicReference<Object> second = new AtomicReference<>();
        repository.getSessionKey(into(second));
        assertEquals("fresh-key", await(second));
        assertTrue(requests.get(0).startsWith("POST /api/v3/device"));
        assertEquals("fresh-key", sessionCache.getSessionKey());
    }

    @Test
    public void articlesCarryTheQueryKeyOnAndAnInvalidSessionDropsTheKey() throws Exception {
        SessionCachePreferenceStore sessionCache = new SessionCachePreferenceStore(preferenceStore);
        sessionCache.putSessionKey("old-key");
        ContentsDataSourceRetrofit contents = new ContentsDataSourceRetrofit(retrofit.create(CampaignHttpClient.class), paramsBuilder, sessionCache);
        answers.add("{\"code\":\"0\",\"result\":{\"query_key\":\"page-2\",\"articles\":["
                + "{\"id\":11,\"name\":\"first\",\"channel\":{\"id\":3,\"name\":\"News\"},\"creative\":{\"type\":\"NATIVE\",\"title\":\"First\"}},"
                + "{\"id\":12,\"name\":\"second\",\"channel\":{\"id\":4,\"name\":\"Sport\"},\"creative\":{\"type\":\"NATIVE\",\"title\":\"Second\"}}]}}");
        answers.add("{\"code\":\"100\",\"result\":{}}");

        AtomicReference<Object> page = new AtomicReference<>();
        contents.getContents(new ContentsParams(), into(page));
        @SuppressWarnings("unchecked")
        List<Campaign> articles = (List<Campaign>) await(page);
        assertEquals(2, articles.size());
        assertEquals(12, articles.get(1).getId());
        assertEquals("Sport", articles.get(1).getChannel().getName());
        assertTrue(!requests.get(0).contains("query_key"));

        AtomicReference<Object> next = new AtomicReference<>();
        contents.getContents(new ContentsParams(), into(next));
        assertTrue(await(next) instanceof InvalidSessionException);
        assertTrue(requests.get(1), requests.get(1).contains("query_key=page-2"));
        assertEquals("", sessionCache.getSessionKey());
    }

    @Test
    public void followAndUnfollowKeepDisjointListsAndReachTheServer() throws Exception {
        Gson gson = new Gson();
        FeedChannelRepository channels = new FeedChannelRepository(
                new ChannelDataSourceCache(new ChannelCachePreferenceStore(preferenceStore, gson)),
                new ChannelDataSourceRetrofit(retrofit.create(ChannelHttpClient.class), paramsBuilder),
                new ContentChannelResponseDataMapper());
        FeedConfigRepository config = new FeedConfigRepository(
                new ConfigDataSourceRetrofit(retrofit.create(ContentConfigHttpClient.class), paramsBuilder),
                new ConfigDataSourceLocal(new ConfigCachePreferenceStore(preferenceStore)));
        FollowChannelUseCase follow = new FollowChannelUseCase(channels, config);
        UnfollowChannelUseCase unfollow = new UnfollowChannelUseCase(channels, config);

        AtomicReference<Object> result = new AtomicReference<>();
        follow.execute(new FollowChannelUseCase.Params(1, "One", null, "news"), into(result));
        await(result);
        result.set(null);
        follow.execute(new FollowChannelUseCase.Params(2, "Two", null, "news"), into(result));
        @SuppressWarnings("unchecked")
        List<ContentChannel> followings = (List<ContentChannel>) await(result);
        assertEquals(2, followings.size());
        assertEquals(2, followings.get(0).getId());

        result.set(null);
        unfollow.execute(new UnfollowChannelUseCase.Params(1, "One", null, "news"), into(result));
        @SuppressWarnings("unchecked")
        List<ContentChannel> unfollowings = (List<ContentChannel>) await(result);
        assertEquals(1, unfollowings.size());
        assertEquals(1, unfollowings.get(0).getId());

        // Three changes, three posts of the whole channel config; the last one has 2 followed, 1 not.
        for (int i = 0; i < 500 && requests.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, requests.size());
        String last = requests.get(2);
        assertTrue(last, last.startsWith("POST /api/content/config/"));
        assertTrue(last, last.contains("type=channel"));
        JsonObject sent = JsonParser.parseString(last.substring(last.indexOf("config=") + 7).split("&")[0]).getAsJsonObject();
        assertEquals("2", sent.get("follow").getAsString());
        assertEquals("1", sent.get("unfollow").getAsString());
    }
}
