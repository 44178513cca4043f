package com.zenvitec.buzzscreen.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.exception.InvalidSessionException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.collector.SessionKeyCollector;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedSessionRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.DeviceHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The feed's data layer against the stand-in server (standin.Server): the session key's one-day life, and the
 * articles' paging key and the invalid-session answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedDataLayerTest {
    private Server server;
    private Retrofit retrofit;
    private PreferenceStore preferenceStore;
    private ParamsBuilder paramsBuilder;

    @Before
    public void setUp() {
        server = Server.start();
        server.clearCalls();
        retrofit = new Retrofit.Builder()
                .baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Context context = RuntimeEnvironment.getApplication();
        preferenceStore = new PreferenceStore(context, "feed_test", false);
        // The session key goes out as the feed's requests send it: from the preference the cache keeps.
        paramsBuilder = new ParamsBuilder(new ParamsInjector().addCollector(new SessionKeyCollector(preferenceStore)));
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
        sessionCache.putSessionKey("cached-key");
        AtomicReference<Object> first = new AtomicReference<>();
        repository.getSessionKey(into(first));
        assertEquals("cached-key", await(first));
        assertTrue(server.calls("api/v3/device").isEmpty());

        // Saved a day ago: the key has expired.
        preferenceStore.putInt("session_key_last_request_time", (int) (System.currentTimeMillis() / 1000) - 86400);
        AtomicReference<Object> second = new AtomicReference<>();
        repository.getSessionKey(into(second));
        assertEquals(Server.SESSION_KEY, await(second));
        assertEquals("POST", server.calls("api/v3/device").get(0).method);
        assertEquals(Server.SESSION_KEY, sessionCache.getSessionKey());
    }

    @Test
    public void articlesCarryTheQueryKeyOnAndAnInvalidSessionDropsTheKey() throws Exception {
        SessionCachePreferenceStore sessionCache = new SessionCachePreferenceStore(preferenceStore);
        sessionCache.putSessionKey(Server.SESSION_KEY);
        ContentsDataSourceRetrofit contents = new ContentsDataSourceRetrofit(retrofit.create(CampaignHttpClient.class), paramsBuilder, sessionCache);

        AtomicReference<Object> page = new AtomicReference<>();
        contents.getContents(feedParams(), into(page));
        @SuppressWarnings("unchecked")
        List<Campaign> articles = (List<Campaign>) await(page);
        assertEquals(3, articles.size());
        assertEquals("Dog days", articles.get(1).getChannel().getName());
        assertEquals(null, server.calls("api/v3/content/articles").get(0).params.get("query_key"));

        // The next page is asked with the first one's key.
        AtomicReference<Object> next = new AtomicReference<>();
        contents.getContents(feedParams(), into(next));
        @SuppressWarnings("unchecked")
        List<Campaign> more = (List<Campaign>) await(next);
        assertEquals(3004, more.get(0).getId());
        assertTrue(server.calls("api/v3/content/articles").get(1).params.get("query_key").startsWith("q1/"));

        // A session key the server does not know: code 100, the key is dropped.
        sessionCache.putSessionKey("old-key");
        AtomicReference<Object> refused = new AtomicReference<>();
        contents.getContents(feedParams(), into(refused));
        assertTrue(await(refused) instanceof InvalidSessionException);
        assertEquals("", sessionCache.getSessionKey());
    }

    private static ContentsParams feedParams() {
        ContentsParams params = new ContentsParams();
        params.setPlaceType(PlaceType.FEED.getValue());
        return params;
    }
}
