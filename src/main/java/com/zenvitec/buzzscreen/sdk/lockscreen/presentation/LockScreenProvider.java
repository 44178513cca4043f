/*
 * Builds and holds the object graph the lock screen layer uses. The constructor keeps three
 * collaborators supplied from outside. init creates everything else from a Context and a
 * PreferenceStore, wiring HTTP clients into data sources, data sources into repositories and
 * repositories into use cases. The getters only return what was stored, so callers must run init
 * before asking for anything except the campaign settings, impression manager and reward manager.
 * Several objects are shared across branches of the graph: one Retrofit instance, one
 * ParamsBuilder, one SessionCache, one main-thread Handler and one PreferenceStore each feed many
 * consumers.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.ConfigPeriodicScheduler;
import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigDataSource;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.config.domain.ConfigRepository;
import com.zenvitec.buzzscreen.sdk.config.domain.GetConfigsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCache;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SettingsCache;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SettingsCachePreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.AdDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.FeedSessionRepository;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceCache;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.SessionDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.SessionRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.InitializeSessionUsecase;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.ConfigHttpClient;
import com.zenvitec.buzzscreen.sdk.feed.network.DeviceHttpClient;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.CampaignMapper;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.loader.CampaignLoader;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.loader.CampaignLoaderParallel;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.loader.CampaignLoaderWaterfall;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.pool.CampaignPool;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.pool.ContentPool;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.repository.AdRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.repository.ContentRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.AdDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.AdDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.ContentRepository;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchContentAllUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchContentUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchFirstScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.FetchRollingScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullContentsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullFirstScreenAdUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.PullRollingScreenAdsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.network.ImpressionHttpClient;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.ListenerScheduler;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.PeriodicScheduler;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.RestartPeriodicScheduler;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.Scheduler;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionGuideManager;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionHelper;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionPreferenceHelper;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionSettingsMonitor;
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager;
import com.zenvitec.locker.CampaignSettings;
import com.zenvitec.locker.ImpressionInternalManager;
import com.zenvitec.locker.RewardInternalManager;
import retrofit2.Retrofit;

/**
 * Fields change only in the constructor and init, so each getter returns the same instance until
 * init runs again. A second init replaces every field it builds with a new object, while callers
 * that kept earlier references still hold the old ones.
 */
public class LockScreenProvider {
    /**
     * Created once per init and used as the factory for all four HTTP client interfaces below
     * (campaign, device, impression and config), so they all share whatever configuration
     * RetrofitFactory applies.
     */
    private Retrofit retrofit;
    private CampaignHttpClient campaignHttpClient;
    private PreferenceStore preferenceStore;
    private ParamsInjector paramsInjector;
    private ParamsBuilder paramsBuilder;
    private SessionCache sessionCache;
    /**
     * Declared as ListenerScheduler, while the two fields below are plain Scheduler. init fills it
     * with a PeriodicScheduler, so that class must keep satisfying ListenerScheduler for the
     * assignment to compile.
     */
    private ListenerScheduler periodicScheduler;
    private Scheduler restartPeriodicScheduler;
    private Scheduler configPeriodicScheduler;
    /**
     * Typed as CampaignPool but holds a ContentPool. The same instance is passed to
     * ContentRepositoryImpl, so anything read through getContentPool is the pool that repository
     * works on.
     */
    private CampaignPool contentPool;
    private SettingsCache settingsCache;
    private AdDataMapper adDataMapper;
    private CampaignLoader campaignLoaderWaterfall;
    private CampaignLoader campaignLoaderParallel;
    private ContentsDataSource contentsDataSource;
    private AdDataSource adDataSource;
    private ContentRepository contentRepository;
    private AdRepository adRepository;
    private FetchContentAllUseCase fetchContentAllUseCase;
    private FetchContentUseCase fetchContentUseCase;
    private FetchFirstScreenAdUseCase fetchFirstScreenAdUseCase;
    private FetchRollingScreenAdUseCase fetchRollingScreenAdUseCase;
    private PullContentsUseCase pullContentsUseCase;
    private PullFirstScreenAdUseCase pullFirstScreenAdUseCase;
    private PullRollingScreenAdsUseCase pullRollingScreenAdsUseCase;
    private CampaignMapper campaignMapper;
    private CampaignSettings campaignSettings;
    /**
     * Bound to the main looper, so a Runnable posted through it runs on the UI thread. Both
     * campaign loaders receive this one instance.
     */
    private Handler uiHandler;
    private DeviceHttpClient deviceHttpClient;
    /**
     * The cache-backed and network-backed session sources both wrap the shared sessionCache.
     * FeedSessionRepository receives them in cache-then-remote argument order.
     */
    private SessionDataSource sessionDataSourceCache;
    private SessionDataSource sessionDataSourceRemote;
    private SessionRepository sessionRepository;
    private InitializeSessionUsecase initializeSessionUsecase;
    private ImpressionHttpClient impressionHttpClient;
    private ImpressionInternalManager impressionInternalManager;
    private RewardInternalManager rewardInternalManager;
    private GetConfigsUseCase getConfigsUseCase;
    private ConfigPreferenceStore configPreferenceStore;
    private ConfigRepository configRepository;
    private ConfigHttpClient configHttpClient;
    private ConfigDataSource configDataSource;
    private OverlayPermissionHelper overlayPermissionHelper;
    private OverlayPermissionPreferenceHelper overlayPermissionPreferenceHelper;
    private OverlayPermissionGuideManager overlayPermissionGuideManager;
    private OverlayPermissionSettingsMonitor overlayPermissionSettingsMonitor;

    /**
     * Only stores the three arguments and validates none of them. No other field is set until
     * init, so a provider that has only been constructed returns null from every other getter.
     */
    public LockScreenProvider(CampaignSettings campaignSettings, ImpressionInternalManager impressionInternalManager, RewardInternalManager rewardInternalManager) {
        this.campaignSettings = campaignSettings;
        this.impressionInternalManager = impressionInternalManager;
        this.rewardInternalManager = rewardInternalManager;
    }

    /**
     * Statement order follows dependencies: each constructor receives fields assigned on earlier
     * lines. On a first call, moving a line above the one that builds its input passes null; for
     * example, building contentsDataSource before paramsBuilder would give it a null builder. The
     * context goes to RetrofitFactory, ParamsInjectorFactory, both loaders and
     * OverlayPermissionHelper.
     */
    public void init(Context context, PreferenceStore preferenceStore) {
        // campaignHttpClient is derived from this instance straight away because the content and
        // ad data sources further down both need it.
        retrofit = RetrofitFactory.create(context, true);
        campaignHttpClient = retrofit.create(CampaignHttpClient.class);

        this.preferenceStore = preferenceStore;
        // The injector is built for the lockscreen from the same preferenceStore. It is then
        // wrapped in the single ParamsBuilder that is handed to the contents, ad, remote session
        // and config data sources.
        this.paramsInjector = ParamsInjectorFactory.createForLockscreen(context, this.preferenceStore);
        this.paramsBuilder = new ParamsBuilder(this.paramsInjector);
        // One SessionCache backed by the preference store. The contents and ad data sources and
        // both session data sources all receive this instance, so they all work on the same cache
        // object.
        this.sessionCache = new SessionCachePreferenceStore(this.preferenceStore);

        // The three schedulers are created here but not passed to any other object in init; they
        // are reachable only through their getters.
        this.periodicScheduler = new PeriodicScheduler();
        this.restartPeriodicScheduler = new RestartPeriodicScheduler();
        this.configPeriodicScheduler = new ConfigPeriodicScheduler();
        this.contentPool = new ContentPool();
        // settingsCache is backed by the same preference store and, among the objects built here,
        // is consumed only by AdDataSourceRetrofit.
        this.settingsCache = new SettingsCachePreferenceStore(this.preferenceStore);
        this.adDataMapper = new AdDataMapper();
        this.uiHandler = new Handler(Looper.getMainLooper());
        // The waterfall and parallel loaders are built with the same context and handler. Both are
        // handed to AdRepositoryImpl together with the ad data source and the mapper.
        this.campaignLoaderWaterfall = new CampaignLoaderWaterfall(context, uiHandler);

        this.campaignLoaderParallel = new CampaignLoaderParallel(
                context, uiHandler);
        this.contentsDataSource = new ContentsDataSourceRetrofit(campaignHttpClient, paramsBuilder, sessionCache);
        this.adDataSource = new AdDataSourceRetrofit(campaignHttpClient, sessionCache, settingsCache, paramsBuilder);
        this.contentRepository = new ContentRepositoryImpl(contentPool, contentsDataSource);
        this.adRepository = new AdRepositoryImpl(adDataSource, adDataMapper, campaignLoaderWaterfall, campaignLoaderParallel);

        // contentRepository feeds the two fetch content use cases and PullContentsUseCase.
        // adRepository feeds the two fetch ad use cases and the two pull ad use cases below.
        this.fetchContentAllUseCase = new FetchContentAllUseCase(contentRepository);
        this.fetchContentUseCase = new FetchContentUseCase(contentRepository);
        this.fetchFirstScreenAdUseCase = new FetchFirstScreenAdUseCase(adRepository);
        this.fetchRollingScreenAdUseCase = new FetchRollingScreenAdUseCase(adRepository);

        // The pull use cases wrap the same repository instances as the fetch use cases above, so
        // both sets go through one content pool and one ad repository.
        this.pullFirstScreenAdUseCase = new PullFirstScreenAdUseCase(adRepository);
        this.pullRollingScreenAdsUseCase = new PullRollingScreenAdsUseCase(adRepository);
        this.pullContentsUseCase = new PullContentsUseCase(contentRepository);
        this.pullFirstScreenAdUseCase = new PullFirstScreenAdUseCase(adRepository);
        // campaignMapper is not passed to any other object here; callers reach it only through
        // getCampaignMapper.
        this.campaignMapper = new CampaignMapper();

        // Session wiring: deviceHttpClient comes from the same Retrofit instance and is used only
        // by the remote session source.
        this.deviceHttpClient = retrofit.create(DeviceHttpClient.class);
        this.sessionDataSourceCache = new SessionDataSourceCache(sessionCache);
        this.sessionDataSourceRemote = new SessionDataSourceRetrofit(deviceHttpClient, paramsBuilder, sessionCache);
        // InitializeSessionUsecase reaches both session sources only through
        // FeedSessionRepository.
        this.sessionRepository = new FeedSessionRepository(sessionDataSourceCache, sessionDataSourceRemote);
        this.initializeSessionUsecase = new InitializeSessionUsecase(sessionRepository);

        // impressionHttpClient is created but not passed to any object built here; it is exposed
        // only through its getter.
        this.impressionHttpClient = retrofit.create(ImpressionHttpClient.class);

        // Config chain: the HTTP client, then a data source using the shared ParamsBuilder, then a
        // repository, then GetConfigsUseCase. The overlay permission guide manager receives that
        // use case below.
        this.configHttpClient = retrofit.create(ConfigHttpClient.class);
        this.configDataSource = new ConfigDataSourceRetrofit(configHttpClient, this.paramsBuilder);
        this.configRepository = new ConfigRepositoryImpl(configDataSource);
        this.getConfigsUseCase = new GetConfigsUseCase(configRepository);
        // configPreferenceStore wraps the same preference store and is shared by the overlay
        // permission preference helper and the guide manager.
        this.configPreferenceStore = new ConfigPreferenceStore(preferenceStore);
        this.overlayPermissionHelper = new OverlayPermissionHelper(context);
        this.overlayPermissionPreferenceHelper = new OverlayPermissionPreferenceHelper(preferenceStore, configPreferenceStore);
        // The SettingsMonitorManager is created inline and kept only inside this monitor; no field
        // or getter here holds it.
        this.overlayPermissionSettingsMonitor = new OverlayPermissionSettingsMonitor(new SettingsMonitorManager());
        // Built last because it needs the config use case, the config store, the settings monitor
        // and the permission helper assigned on the lines above. overlayPermissionPreferenceHelper
        // is not one of its inputs.
        this.overlayPermissionGuideManager = new OverlayPermissionGuideManager(getConfigsUseCase, configPreferenceStore, overlayPermissionSettingsMonitor, overlayPermissionHelper);
    }

    /**
     * Returns null until init has run; after a second init it returns the newer instance.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    public CampaignHttpClient getCampaignHttpClient() {
        return campaignHttpClient;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public ParamsInjector getParamsInjector() {
        return paramsInjector;
    }

    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    public SessionCache getSessionCache() {
        return sessionCache;
    }

    /**
     * Exposes the scheduler as ListenerScheduler rather than Scheduler, unlike the getters for the
     * restart and config schedulers.
     */
    public ListenerScheduler getPeriodicScheduler() {
        return periodicScheduler;
    }

    public Scheduler getRestartPeriodicScheduler() {
        return restartPeriodicScheduler;
    }

    /**
     * Returns the pool that ContentRepositoryImpl was built with, typed as CampaignPool.
     */
    public CampaignPool getContentPool() {
        return contentPool;
    }

    public SettingsCache getSettingsCache() {
        return settingsCache;
    }

    public AdDataMapper getAdDataMapper() {
        return adDataMapper;
    }

    public CampaignLoader getCampaignLoaderWaterfall() {
        return campaignLoaderWaterfall;
    }

    public CampaignLoader getCampaignLoaderParallel() {
        return campaignLoaderParallel;
    }

    public ContentsDataSource getContentsDataSource() {
        return contentsDataSource;
    }

    public AdDataSource getAdDataSource() {
        return adDataSource;
    }

    public ContentRepository getContentRepository() {
        return contentRepository;
    }

    public AdRepository getAdRepository() {
        return adRepository;
    }

    public FetchContentAllUseCase getFetchContentAllUseCase() {
        return fetchContentAllUseCase;
    }

    public FetchContentUseCase getFetchContentUseCase() {
        return fetchContentUseCase;
    }

    public FetchFirstScreenAdUseCase getFetchFirstScreenAdUseCase() {
        return fetchFirstScreenAdUseCase;
    }

    public FetchRollingScreenAdUseCase getFetchRollingScreenAdUseCase() {
        return fetchRollingScreenAdUseCase;
    }

    public PullContentsUseCase getPullContentsUseCase() {
        return pullContentsUseCase;
    }

    public PullFirstScreenAdUseCase getPullFirstScreenAdUseCase() {
        return pullFirstScreenAdUseCase;
    }

    public PullRollingScreenAdsUseCase getPullRollingScreenAdsUseCase() {
        return pullRollingScreenAdsUseCase;
    }

    public CampaignMapper getCampaignMapper() {
        return campaignMapper;
    }

    /**
     * This is the same main-looper Handler given to both loaders, so work posted here joins the
     * same UI-thread queue they use.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    public DeviceHttpClient getDeviceHttpClient() {
        return deviceHttpClient;
    }

    public SessionDataSource getSessionDataSourceCache() {
        return sessionDataSourceCache;
    }

    public SessionDataSource getSessionDataSourceRemote() {
        return sessionDataSourceRemote;
    }

    public SessionRepository getSessionRepository() {
        return sessionRepository;
    }

    public InitializeSessionUsecase getInitializeSessionUsecase() {
        return initializeSessionUsecase;
    }

    public ImpressionHttpClient getImpressionHttpClient() {
        return impressionHttpClient;
    }

    /**
     * Set by the constructor, so this getter and the impression and reward manager getters return
     * values even when init has not run.
     */
    public CampaignSettings getCampaignSettings() {
        return campaignSettings;
    }

    public ImpressionInternalManager getImpressionInternalManager() {
        return impressionInternalManager;
    }

    public RewardInternalManager getRewardInternalManager() {
        return rewardInternalManager;
    }

    /**
     * Created in init alongside the other two schedulers and, like them, not passed to any object
     * there.
     */
    public Scheduler getConfigPeriodicScheduler() {
        return configPeriodicScheduler;
    }

    public GetConfigsUseCase getGetConfigsUseCase() {
        return getConfigsUseCase;
    }

    public ConfigPreferenceStore getConfigPreferenceStore() {
        return configPreferenceStore;
    }

    public ConfigRepository getConfigRepository() {
        return configRepository;
    }

    public ConfigHttpClient getConfigHttpClient() {
        return configHttpClient;
    }

    public ConfigDataSource getConfigDataSource() {
        return configDataSource;
    }

    public OverlayPermissionHelper getOverlayPermissionHelper() {
        return overlayPermissionHelper;
    }

    public OverlayPermissionPreferenceHelper getOverlayPermissionPreferenceHelper() {
        return overlayPermissionPreferenceHelper;
    }

    public OverlayPermissionGuideManager getOverlayPermissionGuideManager() {
        return overlayPermissionGuideManager;
    }

    /**
     * Returns the monitor that wraps the SettingsMonitorManager made in init; that manager is
     * reachable only through this object.
     */
    public OverlayPermissionSettingsMonitor getOverlayPermissionSettingsMonitor() {
        return overlayPermissionSettingsMonitor;
    }
}
