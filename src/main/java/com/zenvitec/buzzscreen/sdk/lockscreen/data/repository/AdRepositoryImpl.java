/*
 * Fetches ads from a data source, turns them into campaigns and buffers them in two queues that
 * the get methods draw from. pullFirstScreenAd keeps the single campaign the waterfall loader
 * picks, while pullRollingScreenAds keeps every campaign the parallel loader returns. Each get
 * call removes one campaign, and getFirstScreenAd falls back to the rolling queue when nothing is
 * buffered for the first screen. A volatile flag per pull stops a new request while the previous
 * one is in flight, and every success and failure path clears it.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.AdsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.AdDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.loader.CampaignLoader;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.AdDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.AdRepository;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implement of {@link AdRepository}.
 */
public class AdRepositoryImpl implements AdRepository {

    /**
     * Page size applied to a rolling request only when the caller's params carry no size.
     */
    public static final int DEFAULT_ROLLING_SCREEN_SIZE = 10;

    /**
     * Ad size categories; Gson writes their enum names into the types JSON.
     */
    public enum SizeType {
        FULLSCREEN, INTERSTITIAL, RECTANGLE
    }

    /**
     * Size categories allowed per ad format, written into the IMAGE, BANNER and WEB fields of the
     * types request; HashSet keeps no order, so the order inside each JSON array may vary.
     */
    public static final Set<SizeType> AVAILABLE_IMAGE_TYPES = new HashSet<>(Arrays.asList(SizeType.FULLSCREEN, SizeType.INTERSTITIAL, SizeType.RECTANGLE));
    public static final Set<SizeType> AVAILABLE_BANNER_TYPES = new HashSet<>(Arrays.asList(SizeType.RECTANGLE));
    public static final Set<SizeType> AVAILABLE_WEB_TYPES = new HashSet<>(Arrays.asList(SizeType.INTERSTITIAL, SizeType.RECTANGLE));

    private AdDataSource adDataSource;
    private AdDataMapper adDataMapper;

    /**
     * Holds at most one campaign: each successful first-screen pull clears it before adding, and
     * getFirstScreenAd removes what it returns, so a first-screen campaign is handed out once.
     */
    private BlockingQueue<Campaign> firstScreenQueue;
    /**
     * Replaced wholesale by each successful rolling pull and drained one campaign per
     * getRollingScreenAd call.
     */
    private BlockingQueue<Campaign> rollingScreenQueue;

    /**
     * Volatile so that a flag cleared inside a loader callback on another thread is seen by the
     * next pull call.
     */
    private volatile boolean processingOnFirstScreen;
    private volatile boolean processingOnRollingScreen;

    /**
     * The waterfall loader yields one campaign for the first screen; the parallel loader yields a
     * list for the rolling queue.
     */
    private CampaignLoader waterfallLoader;
    private CampaignLoader parallelLoader;

    public AdRepositoryImpl(AdDataSource adDataSource, AdDataMapper adDataMapper, CampaignLoader waterfallLoader, CampaignLoader parallelLoader) {
        this.adDataSource = adDataSource;
        this.adDataMapper = adDataMapper;
        this.firstScreenQueue = new LinkedBlockingQueue<>();
        this.rollingScreenQueue = new LinkedBlockingQueue<>();
        this.waterfallLoader = waterfallLoader;
        this.parallelLoader = parallelLoader;
    }

    @Override
    public void pullFirstScreenAd(AdsParams adsParams, final RequestCallback<Void> callback) {
        LogHelper.d("AdRepositoryImpl", "pullFirstScreenAd() called with: adsParams = [" + adsParams + "], callback = [" + callback + "]");
        LogHelper.d("AdRepositoryImpl", "pullFirstScreenAd: processingOnFirstScreen: " + processingOnFirstScreen);
        // While a pull is in flight, a second call returns at once and its callback is never
        // invoked; only the first caller hears the outcome.
        if (processingOnFirstScreen) {
            return;
        }
        processingOnFirstScreen = true;

        // These setters change the caller's AdsParams object, so an instance reused later still
        // carries this place type and types JSON.
        adsParams.setPlaceType(PlaceType.FIRST_SCREEN.getValue());
        adsParams.setTypes(buildTypesJson());
        adDataSource.getAds(adsParams, new RequestCallback<List<Ad>>() {
            @Override
            public void onSuccess(List<Ad> item) {
                LogHelper.d("AdRepositoryImpl", "adDataSource.getAds().onSuccess: item: " + item);
                waterfallLoader.loadOne(adDataMapper.transform(item), new CampaignLoader.OnLoadedListener<Campaign>() {
                    @Override
                    public void onSuccess(Campaign campaign) {
                        LogHelper.d("AdRepositoryImpl", "waterfallLoader.loadOne().onSuccess() called with: campaign = [" + campaign + "]");
                        // Clearing first keeps the queue at one entry and drops a campaign that
                        // getFirstScreenAd has not yet taken.
                        firstScreenQueue.clear();
                        firstScreenQueue.add(campaign);
                        // The flag is reset before the callback runs, so a callback that starts
                        // another pull is not ignored.
                        processingOnFirstScreen = false;
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogHelper.e("AdRepositoryImpl", "", t);
                        processingOnFirstScreen = false;
                        callback.onFailure(t);
                    }
                });
            }

            // When fetching ads fails, the flag is reset and the caller's callback is
            // notified.
            @Override
            public void onFailure(Throwable t) {
                LogHelper.e("AdRepositoryImpl", "", t);
                processingOnFirstScreen = false;
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getFirstScreenAd(AdsParams adsParams, RequestCallback<Campaign> callback) {
        LogHelper.d("AdRepositoryImpl", "getFirstScreenAd() called with: adsParams = [" + adsParams + "], callback = [" + callback + "]");
        Campaign firstCampaign = null;
        // Skips the wait entirely when nothing is buffered; otherwise poll waits at most 100 ms.
        if (!firstScreenQueue.isEmpty()) {
            LogHelper.d("AdRepositoryImpl", "getFirstScreenAd: queue is not empty");
            try {
                firstCampaign = firstScreenQueue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogHelper.e("AdRepositoryImpl", "", e);
            }
        }
        // Null covers an empty queue, a timed-out poll and an interrupted wait; each case hands
        // the same params and callback to getRollingScreenAd, so the caller gets a rolling
        // campaign or the "No ads" failure.
        if (firstCampaign == null) {
            LogHelper.d("AdRepositoryImpl", "getFirstScreenAd: can't find campaign on first queue");
            getRollingScreenAd(adsParams, callback);
        } else {
            callback.onSuccess(firstCampaign);
        }
    }

    @Override
    public void pullRollingScreenAds(AdsParams adsParams, final RequestCallback<Void> callback) {
        LogHelper.d("AdRepositoryImpl", "pullRollingScreenAds() called with: adsParams = [" + adsParams + "], callback = [" + callback + "]");
        LogHelper.d("AdRepositoryImpl", "pullRollingScreenAds: processingOnRollingScreen: " + processingOnRollingScreen);
        if (processingOnRollingScreen) {
            return;
        }
        processingOnRollingScreen = true;

        adsParams.setPlaceType(PlaceType.ROLLING.getValue());
        adsParams.setTypes(buildTypesJson());

        // Example: params with a null size are sent with size 10, while a size the caller set,
        // such as 5, is left as given.
        if (adsParams.getSize() == null) {
            adsParams.setSize(DEFAULT_ROLLING_SCREEN_SIZE);
        }

        adDataSource.getAds(adsParams, new RequestCallback<List<Ad>>() {
            @Override
            public void onSuccess(List<Ad> item) {
                LogHelper.d("AdRepositoryImpl", "adDataSource.getAds().onSuccess() called with: item = [" + item + "]");
                parallelLoader.loadAll(adDataMapper.transform(item), new CampaignLoader.OnLoadedListener<List<Campaign>>() {
                    @Override
                    public void onSuccess(List<Campaign> campaigns) {
                        LogHelper.d("AdRepositoryImpl", "parallelLoader.loadAll().onSuccess() called with: campaigns = [" + campaigns + "]");
                        // The new batch replaces any campaigns still queued from the previous pull
                        // instead of being appended to them.
                        rollingScreenQueue.clear();
                        rollingScreenQueue.addAll(campaigns);
                        processingOnRollingScreen = false;
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogHelper.e("AdRepositoryImpl", "", t);
                        processingOnRollingScreen = false;
                        callback.onFailure(t);
                    }
                });
            }

            // As for the first screen, a data-source failure resets the flag and calls the
            // callback.
            @Override
            public void onFailure(Throwable t) {
                LogHelper.e("AdRepositoryImpl", "", t);
                processingOnRollingScreen = false;
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getRollingScreenAd(AdsParams adsParams, RequestCallback<Campaign> callback) {
        LogHelper.d("AdRepositoryImpl", "getRollingScreenAd() called with: adsParams = [" + adsParams + "], callback = [" + callback + "]");
        Campaign campaign = null;
        if (!rollingScreenQueue.isEmpty()) {
            LogHelper.d("AdRepositoryImpl", "getRollingScreenAd: rollingScreenQueue is not empty");
            try {
                campaign = rollingScreenQueue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogHelper.e("AdRepositoryImpl", "", e);
            }
        }
        // An empty queue, a timed-out poll or an interrupted wait leaves campaign null and ends in
        // an IllegalStateException failure; nothing waits for the next pull.
        if (campaign != null) {
            callback.onSuccess(campaign);
        } else {
            callback.onFailure(new IllegalStateException("No ads"));
        }
    }

    /**
     * Builds the types parameter for both pulls: allowed size categories per ad format plus the
     * SDK set taken from AdnetworkFactory.
     */
    private String buildTypesJson() {
        AdTypesRequest adTypesRequest = new AdTypesRequest(null, AVAILABLE_IMAGE_TYPES, AVAILABLE_BANNER_TYPES, AVAILABLE_WEB_TYPES, null, AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION);
        // serializeNulls keeps the NATIVE and JS keys with null values instead of dropping them,
        // giving {"NATIVE":null,"IMAGE":[...],"BANNER":[...],"WEB":[...],"JS":null,"SDK":[...]}; a
        // new Gson is built on each call.
        return new GsonBuilder().serializeNulls().create().toJson(adTypesRequest);
    }

    class AdTypesRequest {

        @SerializedName("NATIVE")
        private Set<SizeType> nativeTypes;

        @SerializedName("IMAGE")
        private Set<SizeType> imageTypes;

        @SerializedName("BANNER")
        private Set<SizeType> bannerTypes;

        @SerializedName("WEB")
        private Set<SizeType> webTypes;

        @SerializedName("JS")
        private Set<SizeType> jsTypes;

        /**
         * Unlike the other fields, this holds strings rather than SizeType values.
         */
        @SerializedName("SDK")
        private Set<String> sdkVersions;

        public AdTypesRequest(Set<SizeType> nativeTypes, Set<SizeType> imageTypes, Set<SizeType> bannerTypes, Set<SizeType> webTypes, Set<SizeType> jsTypes, Set<String> sdkVersions) {
            this.nativeTypes = nativeTypes;
            this.imageTypes = imageTypes;
            this.bannerTypes = bannerTypes;
            this.webTypes = webTypes;
            this.jsTypes = jsTypes;
            this.sdkVersions = sdkVersions;
        }

    }
}
