/*
 * Builds presenters for the v2 feed screens by wiring data sources, repositories and use cases
 * from the Context, PreferenceStore, Handler, ExecutorService and Retrofit handed to the
 * constructor. The container, feed, favorite and explore presenters are kept in fields after they
 * are first built, and those instances are returned from then on. Channel-list and campaign-list
 * presenters are built anew on every call. Each create method builds its own object graph in the
 * same order: one ParamsBuilder, then PreferenceStore-backed caches and Retrofit-created HTTP
 * clients, then the data sources and repositories, then use cases, and finally the presenter. All
 * of these graphs are built over the one PreferenceStore instance held by the factory.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ChannelCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.ConfigCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.ContentChannelResponseDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedConfigRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedSessionRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSourceLocal;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ConfigDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.BookmarkCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchBookmarkUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchCategoriesUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchContentsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchFollowingChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FetchRecentChannelsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.FollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.InitializeSessionUsecase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.ReportCampaignUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.UnfollowChannelUseCase;
import com.zenvitec.buzzscreen.sdk.feed.network.ChannelHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.ContentConfigHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.DeviceHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.presentation.CampaignRepositoryFactory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.CampaignListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ChannelListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContainerContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.LockscreenInteractor;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedCampaignFilter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.OptionMenu;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedCategoryDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.mapper.FeedChannelDataMapper;
import retrofit2.Retrofit;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;

public class FeedPresenterFactory {
    /**
     * Held for the life of the factory and passed to every create method. None is checked for null
     * here, so a null retrofit only fails when a create method calls retrofit.create.
     */
    private Context context;
    private PreferenceStore preferenceStore;
    private Handler handler;
    private ExecutorService executorService;
    private Retrofit retrofit;

    /**
     * Presenter cache: each field stays null until its getter first builds a presenter, and is
     * never reset to null afterwards.
     */
    private FeedContainerContract.Presenter feedContainerPresenter;
    private FeedContract.Presenter feedPresenter;
    private FavoriteContract.Presenter favoritePresenter;
    private ExploreContract.Presenter explorePresenter;

    public FeedPresenterFactory(Context context, PreferenceStore preferenceStore, Handler handler, ExecutorService executorService, Retrofit retrofit) {
        this.context = context;
        this.preferenceStore = preferenceStore;
        this.handler = handler;
        this.executorService = executorService;
        this.retrofit = retrofit;
    }

    /**
     * When nothing is cached yet, this delegates to the public two-argument overload, which both
     * builds the presenter and stores it in feedContainerPresenter.
     */
    public FeedContainerContract.Presenter getFeedContainerPresenter() {
        if (feedContainerPresenter != null) {
            return feedContainerPresenter;
        }

        return getFeedContainerPresenter(context, preferenceStore);
    }

    /**
     * After the first call stores feedPresenter, later calls return it unchanged and ignore their
     * lockscreenInteractor argument. Only the interactor from the first call ever reaches the
     * presenter.
     */
    public FeedContract.Presenter getFeedPresenter(LockscreenInteractor lockscreenInteractor) {
        if (feedPresenter != null) {
            return feedPresenter;
        }

        return createFeedPresenter(context, preferenceStore, handler, executorService, retrofit, lockscreenInteractor);
    }

    /**
     * Caches in the same way as getFeedPresenter, so only the interactor passed on the first call
     * is used.
     */
    public FavoriteContract.Presenter getFavoritePresenter(LockscreenInteractor lockscreenInteractor) {
        if (favoritePresenter != null) {
            return favoritePresenter;
        }

        return createFavoritePresenter(context, preferenceStore, handler, executorService, retrofit, lockscreenInteractor);
    }

    /**
     * Caches in the same way: only the first lockscreenInteractor is kept, and later ones are
     * ignored.
     */
    public ExploreContract.Presenter getExplorePresenter(LockscreenInteractor lockscreenInteractor) {
        if (explorePresenter != null) {
            return explorePresenter;
        }

        return createExplorePresenter(context, preferenceStore, handler, executorService, retrofit, lockscreenInteractor);
    }

    /**
     * Nothing is cached here, so each call builds a separate graph. For example, calls with
     * category "a" and then "b" return two independent presenters, each with its own
     * ChannelsParams.
     */
    public ChannelListContract.Presenter getChannelListPresenter(String categoryId) {
        return createChannelListPresenter(context, preferenceStore, retrofit, categoryId);
    }

    /**
     * Not cached: every call returns a new CampaignListPresenter with its own repositories and use
     * cases.
     */
    public CampaignListContract.Presenter getCampaignListPresenter() {
        return createCampaignListPresenter(context, preferenceStore, handler, executorService, retrofit);
    }

    /**
     * Always builds a new FeedContainerPresenter from the given arguments and overwrites the
     * cached one, even when a presenter already exists. The arguments may differ from the
     * factory's own context and store.
     */
    public FeedContainerContract.Presenter getFeedContainerPresenter(Context context, PreferenceStore preferenceStore) {
        feedContainerPresenter = new FeedContainerPresenter(context, preferenceStore);
        return feedContainerPresenter;
    }

    /**
     * The feed screen needs the widest set of use cases: session initialization, contents,
     * categories, bookmarks, follow/unfollow, the following list and reporting. That makes this
     * the only graph here that includes the session repository.
     */
    private FeedContract.Presenter createFeedPresenter(Context context, PreferenceStore preferenceStore, Handler handler, ExecutorService executorService, Retrofit retrofit, LockscreenInteractor lockscreenInteractor) {
        FeedCategoryDataMapper feedCategoryDataMapper = new FeedCategoryDataMapper();
        // This one ParamsBuilder instance is shared by the channel, config and session remote
        // sources created below.
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        // This Gson instance is only handed to the channel cache store.
        Gson gson = new Gson();
        ChannelCachePreferenceStore channelCachePreferenceStore = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelCachePreferenceStore);
        // retrofit.create returns a generated implementation of the interface. Each create method
        // makes its own client instances from the shared Retrofit.
        ChannelHttpClient channelHttpClient = retrofit.create(ChannelHttpClient.class);
        ChannelDataSourceRetrofit channelDataSourceRetrofit = new ChannelDataSourceRetrofit(channelHttpClient, paramsBuilder);

        ContentConfigHttpClient contentConfigHttpClient = retrofit.create(ContentConfigHttpClient.class);
        ConfigDataSourceRetrofit configDataSourceRetrofit = new ConfigDataSourceRetrofit(contentConfigHttpClient, paramsBuilder);
        ConfigCachePreferenceStore configCachePreferenceStore = new ConfigCachePreferenceStore(preferenceStore);
        ConfigDataSourceLocal configDataSourceLocal = new ConfigDataSourceLocal(configCachePreferenceStore);

        // The Handler and ExecutorService are used only here, through CampaignRepositoryFactory.
        CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepositoryForFeed(context, preferenceStore, handler, executorService);
        FeedCampaignFilter feedCampaignFilter = new FeedCampaignFilter(context);

        ContentChannelResponseDataMapper dataMapper = new ContentChannelResponseDataMapper();
        // The cache source comes before the remote source and the mapper, matching the order of
        // the repository's constructor parameters.
        FeedChannelRepository feedChannelRepository = new FeedChannelRepository(channelDataSourceCache, channelDataSourceRetrofit, dataMapper);
        FeedConfigRepository feedConfigRepository = new FeedConfigRepository(configDataSourceRetrofit, configDataSourceLocal);

        DeviceHttpClient deviceHttpClient = retrofit.create(DeviceHttpClient.class);
        // The same SessionCachePreferenceStore is given to both the cache source and the Retrofit
        // source, so both work against one store object.
        SessionCachePreferenceStore sessionCachePreferenceStore = new SessionCachePreferenceStore(preferenceStore);
        SessionDataSourceCache sessionDataSourceCache = new SessionDataSourceCache(sessionCachePreferenceStore);
        SessionDataSourceRetrofit sessionDataSourceRetrofit = new SessionDataSourceRetrofit(deviceHttpClient, paramsBuilder, sessionCachePreferenceStore);
        FeedSessionRepository feedSessionRepository = new FeedSessionRepository(sessionDataSourceCache, sessionDataSourceRetrofit);

        // The bookmark use cases depend only on the config repository. Follow and unfollow need
        // both the channel and config repositories. Contents, categories and reporting go through
        // the campaign repository.
        InitializeSessionUsecase initializeSessionUsecase = new InitializeSessionUsecase(feedSessionRepository);
        FetchCategoriesUseCase categoriesUseCase = new FetchCategoriesUseCase(campaignRepository);
        FetchContentsUseCase fetchContentsUseCase = new FetchContentsUseCase(campaignRepository);
        BookmarkCampaignUseCase bookmarkCampaignUseCase = new BookmarkCampaignUseCase(feedConfigRepository);
        FetchBookmarkUseCase fetchBookmarkUseCase = new FetchBookmarkUseCase(feedConfigRepository);
        FollowChannelUseCase followChannelUseCase = new FollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        UnfollowChannelUseCase unfollowChannelUseCase = new UnfollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase = new FetchFollowingChannelsUseCase(feedChannelRepository);
        ReportCampaignUseCase reportCampaignUseCase = new ReportCampaignUseCase(campaignRepository);

        // The result is stored in feedPresenter before it is returned, which is what lets
        // getFeedPresenter skip rebuilding on later calls. The arguments must follow the
        // FeedPresenter constructor order.
        feedPresenter = new FeedPresenter(initializeSessionUsecase, fetchContentsUseCase, feedCampaignFilter, feedCategoryDataMapper, categoriesUseCase,
                bookmarkCampaignUseCase, fetchBookmarkUseCase,
                followChannelUseCase, unfollowChannelUseCase, fetchFollowingChannelsUseCase,
                reportCampaignUseCase, lockscreenInteractor);
        return feedPresenter;
    }

    /**
     * Same channel, config and campaign wiring as the feed graph, but with no session, categories
     * or reporting. It adds recent channels and a FeedChannelDataMapper for channel display.
     */
    private FavoriteContract.Presenter createFavoritePresenter(Context context, PreferenceStore preferenceStore, Handler handler, ExecutorService executorService, Retrofit retrofit, LockscreenInteractor lockscreenInteractor) {
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        Gson gson = new Gson();
        ChannelCachePreferenceStore channelPreferenceStore = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelPreferenceStore);
        ChannelHttpClient channelHttpClient = retrofit.create(ChannelHttpClient.class);
        ChannelDataSourceRetrofit channelDataSourceRetrofit = new ChannelDataSourceRetrofit(channelHttpClient, paramsBuilder);

        ContentConfigHttpClient contentConfigHttpClient = retrofit.create(ContentConfigHttpClient.class);
        ConfigDataSourceRetrofit configDataSourceRetrofit = new ConfigDataSourceRetrofit(contentConfigHttpClient, paramsBuilder);
        ConfigCachePreferenceStore configCachePreferenceStore = new ConfigCachePreferenceStore(preferenceStore);
        ConfigDataSourceLocal configDataSourceLocal = new ConfigDataSourceLocal(configCachePreferenceStore);

        ContentChannelResponseDataMapper dataMapper = new ContentChannelResponseDataMapper();
        FeedChannelRepository feedChannelRepository = new FeedChannelRepository(channelDataSourceCache, channelDataSourceRetrofit, dataMapper);
        FeedConfigRepository feedConfigRepository = new FeedConfigRepository(configDataSourceRetrofit, configDataSourceLocal);
        // As in the feed graph, the Handler and ExecutorService only reach the campaign
        // repository.
        CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepositoryForFeed(context, preferenceStore, handler, executorService);

        FeedCampaignFilter feedCampaignFilter = new FeedCampaignFilter(context);

        FollowChannelUseCase followChannelUseCase = new FollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        UnfollowChannelUseCase unfollowChannelUseCase = new UnfollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase = new FetchFollowingChannelsUseCase(feedChannelRepository);
        // This use case reads from the same channel repository as the follow-related use cases
        // above.
        FetchRecentChannelsUseCase fetchRecentChannelUseCase = new FetchRecentChannelsUseCase(feedChannelRepository);

        FetchBookmarkUseCase fetchBookmarkUseCase = new FetchBookmarkUseCase(feedConfigRepository);
        FetchContentsUseCase fetchContentsUseCase = new FetchContentsUseCase(campaignRepository);
        BookmarkCampaignUseCase bookmarkCampaignUseCase = new BookmarkCampaignUseCase(feedConfigRepository);

        FeedChannelDataMapper channelDataMapper = new FeedChannelDataMapper();

        // Stored in favoritePresenter so that getFavoritePresenter returns this instance from now
        // on.
        favoritePresenter = new FavoritePresenter(followChannelUseCase, unfollowChannelUseCase,
                fetchFollowingChannelsUseCase, fetchRecentChannelUseCase, channelDataMapper,
                fetchBookmarkUseCase, fetchContentsUseCase, bookmarkCampaignUseCase, feedCampaignFilter,
                lockscreenInteractor);
        return favoritePresenter;
    }

    /**
     * Builds the same channel, config and campaign graph, plus reporting and an option menu. It
     * takes no LockscreenInteractor, and the result is never cached.
     */
    private CampaignListContract.Presenter createCampaignListPresenter(Context context, PreferenceStore preferenceStore, Handler handler, ExecutorService executorService, Retrofit retrofit) {
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        Gson gson = new Gson();
        ChannelCachePreferenceStore channelPreferenceStore = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelPreferenceStore);
        ChannelHttpClient channelHttpClient = retrofit.create(ChannelHttpClient.class);
        ChannelDataSourceRetrofit channelDataSourceRetrofit = new ChannelDataSourceRetrofit(channelHttpClient, paramsBuilder);

        ContentConfigHttpClient contentConfigHttpClient = retrofit.create(ContentConfigHttpClient.class);
        ConfigDataSourceRetrofit configDataSourceRetrofit = new ConfigDataSourceRetrofit(contentConfigHttpClient, paramsBuilder);
        ConfigCachePreferenceStore configCachePreferenceStore = new ConfigCachePreferenceStore(preferenceStore);
        ConfigDataSourceLocal configDataSourceLocal = new ConfigDataSourceLocal(configCachePreferenceStore);

        ContentChannelResponseDataMapper dataMapper = new ContentChannelResponseDataMapper();
        FeedChannelRepository feedChannelRepository = new FeedChannelRepository(channelDataSourceCache, channelDataSourceRetrofit, dataMapper);
        FeedConfigRepository feedConfigRepository = new FeedConfigRepository(configDataSourceRetrofit, configDataSourceLocal);
        // Contents and reporting below both read from this single campaign repository instance.
        CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepositoryForFeed(context, preferenceStore, handler, executorService);

        FeedCampaignFilter feedCampaignFilter = new FeedCampaignFilter(context);

        FollowChannelUseCase followChannelUseCase = new FollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        UnfollowChannelUseCase unfollowChannelUseCase = new UnfollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase = new FetchFollowingChannelsUseCase(feedChannelRepository);
        FetchBookmarkUseCase fetchBookmarkUseCase = new FetchBookmarkUseCase(feedConfigRepository);
        BookmarkCampaignUseCase bookmarkCampaignUseCase = new BookmarkCampaignUseCase(feedConfigRepository);

        FetchContentsUseCase fetchContentsUseCase = new FetchContentsUseCase(campaignRepository);
        ReportCampaignUseCase reportCampaignUseCase = new ReportCampaignUseCase(campaignRepository);
        // OptionMenu carries the menu resource id, the same type that
        // MenuBottomSheetDialogFragment.newInstance reads to inflate its bottom sheet.
        OptionMenu optionMenu = new OptionMenu(R.menu.channel_feed_menu);


        // Returned directly without being assigned to a field, so each call gets a separate
        // presenter.
        return new CampaignListPresenter(fetchContentsUseCase, fetchBookmarkUseCase, followChannelUseCase, unfollowChannelUseCase, bookmarkCampaignUseCase, fetchFollowingChannelsUseCase, feedCampaignFilter, reportCampaignUseCase, optionMenu);
    }

    /**
     * Explore needs no bookmark or content use cases. The config repository is still built because
     * follow and unfollow require it, and the campaign repository serves only categories.
     */
    private ExploreContract.Presenter createExplorePresenter(Context context, PreferenceStore preferenceStore, Handler handler, ExecutorService executorService, Retrofit retrofit, LockscreenInteractor lockscreenInteractor) {
        FeedChannelDataMapper channelDataMapper = new FeedChannelDataMapper();
        FeedCategoryDataMapper categoryDataMapper = new FeedCategoryDataMapper();

        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        Gson gson = new Gson();
        ChannelCachePreferenceStore channelCachePreferenceStore = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelCachePreferenceStore);
        ChannelHttpClient channelHttpClient = retrofit.create(ChannelHttpClient.class);
        ChannelDataSourceRetrofit channelDataSourceRetrofit = new ChannelDataSourceRetrofit(channelHttpClient, paramsBuilder);

        ContentConfigHttpClient contentConfigHttpClient = retrofit.create(ContentConfigHttpClient.class);
        ConfigDataSourceRetrofit configDataSourceRetrofit = new ConfigDataSourceRetrofit(contentConfigHttpClient, paramsBuilder);
        ConfigCachePreferenceStore configCachePreferenceStore = new ConfigCachePreferenceStore(preferenceStore);
        ConfigDataSourceLocal configDataSourceLocal = new ConfigDataSourceLocal(configCachePreferenceStore);

        ContentChannelResponseDataMapper dataMapper = new ContentChannelResponseDataMapper();
        FeedChannelRepository feedChannelRepository = new FeedChannelRepository(channelDataSourceCache, channelDataSourceRetrofit, dataMapper);
        FeedConfigRepository feedConfigRepository = new FeedConfigRepository(configDataSourceRetrofit, configDataSourceLocal);
        // Here the Handler and ExecutorService reach only this repository, which backs the
        // categories use case.
        CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepositoryForFeed(context, preferenceStore, handler, executorService);

        FollowChannelUseCase followChannelUseCase = new FollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        UnfollowChannelUseCase unfollowChannelUseCase = new UnfollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase = new FetchFollowingChannelsUseCase(feedChannelRepository);
        FetchCategoriesUseCase fetchCategoriesUseCase = new FetchCategoriesUseCase(campaignRepository);
        FetchRecentChannelsUseCase fetchRecentChannelUseCase = new FetchRecentChannelsUseCase(feedChannelRepository);

        // Stored in explorePresenter so that later getExplorePresenter calls return it.
        explorePresenter = new ExplorePresenter(channelDataMapper, followChannelUseCase, unfollowChannelUseCase,
                fetchFollowingChannelsUseCase, categoryDataMapper, fetchCategoriesUseCase, fetchRecentChannelUseCase, lockscreenInteractor);
        return explorePresenter;
    }

    /**
     * No campaign repository is built here, so this graph needs neither the Handler nor the
     * ExecutorService. The channel list is scoped to one category through ChannelsParams.
     */
    private ChannelListContract.Presenter createChannelListPresenter(Context context, PreferenceStore preferenceStore, Retrofit retrofit, String categoryId) {
        FeedChannelDataMapper channelDataMapper = new FeedChannelDataMapper();

        ParamsInjector paramsInjector = ParamsInjectorFactory.createForFeed(context, preferenceStore);
        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);

        // The config sources are built before the channel sources here, unlike the other create
        // methods. They are independent, so the order does not matter.
        ContentConfigHttpClient contentConfigHttpClient = retrofit.create(ContentConfigHttpClient.class);
        ConfigDataSourceRetrofit configDataSourceRetrofit = new ConfigDataSourceRetrofit(contentConfigHttpClient, paramsBuilder);
        ConfigCachePreferenceStore configCachePreferenceStore = new ConfigCachePreferenceStore(preferenceStore);
        ConfigDataSourceLocal configDataSourceLocal = new ConfigDataSourceLocal(configCachePreferenceStore);

        Gson gson = new Gson();
        ChannelCachePreferenceStore channelCachePreferenceStore = new ChannelCachePreferenceStore(preferenceStore, gson);
        ChannelDataSourceCache channelDataSourceCache = new ChannelDataSourceCache(channelCachePreferenceStore);
        ChannelHttpClient channelHttpClient = retrofit.create(ChannelHttpClient.class);
        ChannelDataSourceRetrofit channelDataSourceRetrofit = new ChannelDataSourceRetrofit(channelHttpClient, paramsBuilder);

        ContentChannelResponseDataMapper dataMapper = new ContentChannelResponseDataMapper();
        FeedChannelRepository feedChannelRepository = new FeedChannelRepository(channelDataSourceCache, channelDataSourceRetrofit, dataMapper);
        FeedConfigRepository feedConfigRepository = new FeedConfigRepository(configDataSourceRetrofit, configDataSourceLocal);

        FollowChannelUseCase followChannelUseCase = new FollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        UnfollowChannelUseCase unfollowChannelUseCase = new UnfollowChannelUseCase(feedChannelRepository, feedConfigRepository);
        FetchFollowingChannelsUseCase fetchFollowingChannelsUseCase = new FetchFollowingChannelsUseCase(feedChannelRepository);
        FetchChannelsUseCase fetchChannelsUseCase = new FetchChannelsUseCase(feedChannelRepository);
        // The category id is set as given, with no check, so a null or empty value passes straight
        // through to FetchChannelsUseCase's parameters.
        ChannelsParams channelsParams = new ChannelsParams();
        channelsParams.setCategoryId(categoryId);

        // A new presenter is returned on every call, and nothing is cached.
        return new ChannelListPresenter(channelDataMapper, followChannelUseCase, unfollowChannelUseCase,
                fetchFollowingChannelsUseCase, fetchChannelsUseCase, channelsParams);
    }
}
