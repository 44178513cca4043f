/*
 * Wires together the feed's campaign repository. One Retrofit instance yields the campaign and
 * category HTTP clients, and data sources are built over those clients and over preference-backed
 * caches. Everything is then handed to CampaignRepositoryImpl. The feed entry point adds a
 * priority queue and a feed-specific parameter builder and delegates to the general builder, which
 * callers can also use with their own queue and parameters. Retrofit answers are delivered on the
 * main thread.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ChannelCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SettingsCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.AdDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.CampaignRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.AdsDataSourceV3Retrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.CategoryDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdPriorityPolicy;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.CategoryHttpClient;
import retrofit2.Retrofit;
import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;

public class CampaignRepositoryFactory {

    public static CampaignRepository newCampaignRepositoryForFeed(Context context, PreferenceStore preferenceStore, Handler uiHandler, ExecutorService executorService) {
        // Campaigns placed in this queue come out in the order FeedAdPriorityPolicy imposes. 10 is
        // only the starting capacity, since PriorityBlockingQueue grows without bound.
        BlockingQueue<Campaign> campaignBlockingQueue = new PriorityBlockingQueue<>(10, new FeedAdPriorityPolicy());
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);

        return newCampaignRepository(context, preferenceStore, uiHandler, executorService, campaignBlockingQueue, new ParamsBuilder(paramsInjector));
    }

    /**
     * Builds a repository around the given queue and parameter builder. The same paramsBuilder is
     * shared by the ads and contents sources, and the same preferenceStore backs the settings,
     * session and channel caches, so they all read and write one store.
     */
    public static CampaignRepository newCampaignRepository(
            Context context, PreferenceStore preferenceStore, Handler uiHandler, ExecutorService executorService, BlockingQueue<Campaign> campaignBlockingQueue, ParamsBuilder paramsBuilder) {
        Retrofit retrofit = newRetrofit(context);

        // This one client serves both the ads source and the contents source below.
        CampaignHttpClient campaignHttpClient = retrofit.create(CampaignHttpClient.class);

        SettingsCachePreferenceStore settingsProvider = new SettingsCachePreferenceStore(preferenceStore);
        AdsDataSourceV3Retrofit adsV3DataSource = new AdsDataSourceV3Retrofit(campaignHttpClient, executorService, settingsProvider, paramsBuilder);

        SessionCachePreferenceStore sessionProvider = new SessionCachePreferenceStore(preferenceStore);
        ContentsDataSourceRetrofit contentsDataSourceRetrofit = new ContentsDataSourceRetrofit(campaignHttpClient, paramsBuilder, sessionProvider);
        // Created from the same Retrofit instance as the campaign client, so both share its
        // configuration and callback executor.
        CategoryHttpClient categoryHttpClient = retrofit.create(CategoryHttpClient.class);
        CategoryDataSourceRetrofit categoryDataSourceRetrofit = new CategoryDataSourceRetrofit(categoryHttpClient);

        Gson gson = new Gson();
        ChannelCachePreferenceStore channelProvider = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelProvider);
        AdDataMapper adDataMapper = new AdDataMapper();

        return new CampaignRepositoryImpl(
                context, executorService, campaignBlockingQueue, uiHandler, adsV3DataSource, contentsDataSourceRetrofit, categoryDataSourceRetrofit, channelDataSourceCache, adDataMapper);
    }

    /**
     * The server's Retrofit on the application context, handing its answers to the main thread, where the feed's
     * screens take them (Retrofit hands them there by itself only on a Dalvik VM).
     */
    public static Retrofit newRetrofit(Context context) {
        // Posting to a Handler on the main Looper makes every Retrofit callback run on the main
        // thread, whatever thread enqueued the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // newBuilder copies the created Retrofit's settings, so only the callback executor is
        // replaced. Each call to this method yields a separate Retrofit instance.
        return RetrofitFactory.create(context.getApplicationContext(), true).newBuilder()
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
