/*
 * Supplies ad campaigns and feed content to the feed. pull fetches the ad list on the executor,
 * maps it to campaigns and posts each campaign's load to the handler; only campaigns that load
 * successfully go into the shared queue. getAd drains that queue, first starting a pull when fewer
 * than two campaigns wait. getContents hands feed content to the caller and then records the
 * channels seen in it. getCategories puts an "all" category ahead of the server categories, and
 * reportCampaign forwards reports to BuzzScreenApi.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.model.adnetwork.AdnetworkFactory;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentCategoryResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.AdDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.AdsDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.CategoryDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSource;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A concrete and default implementation of {@link CampaignRepository}.
 */
public class CampaignRepositoryImpl implements CampaignRepository {
    public static final String TAG = "CampaignRepositoryImpl";

    private final Context context;
    private final ExecutorService executor;
    private final Handler handler;

    private final AdDataMapper adDataMapper;

    /**
     * Filled from the load callbacks that pull posts to the handler and drained by getAd tasks on
     * the executor. The two sides run on different threads, and the blocking poll lets getAd wait
     * for a refill.
     */
    private final BlockingQueue<Campaign> campaignQueue;

    private final AdsDataSource adsDataSource;
    private final ContentsDataSource contentsDataSource;
    private final CategoryDataSource categoryDataSource;
    /**
     * May be null; getContents skips recording channels in that case.
     */
    private final ChannelDataSource channelDataSource;

    public CampaignRepositoryImpl(Context context, ExecutorService executor,
                                  BlockingQueue<Campaign> campaignQueue,
                                  Handler handler,
                                  AdsDataSource adsDataSource, ContentsDataSource contentsDataSource,
                                  CategoryDataSource categoryDataSource, ChannelDataSource channelDataSource,
                                  AdDataMapper adDataMapper) {
        this.context = context;
        this.executor = executor;
        this.adsDataSource = adsDataSource;
        this.contentsDataSource = contentsDataSource;
        this.channelDataSource = channelDataSource;
        this.campaignQueue = campaignQueue;
        this.handler = handler;
        this.categoryDataSource = categoryDataSource;
        this.adDataMapper = adDataMapper;
    }

    @Override
    public void pull() {
        // The body blocks on the ad list future, so it runs on the executor instead of the
        // caller's thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() waits until the data source finishes. A failure arrives as
                    // ExecutionException and is only logged, so the queue is left unchanged.
                    List<Ad> ads = adsDataSource.getAdList(toSdkTypesJson()).get();
                    List<Campaign> campaigns = adDataMapper.transform(ads);

                    for (final Campaign campaign : campaigns) {
                        // Each load is posted to the handler and runs on the handler's thread, one
                        // posted task per campaign.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                campaign.load(context, new BaseCampaign.OnLoadedListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Only campaigns whose load succeeds are queued; a failed
                                        // load is logged and the campaign is dropped.
                                        campaignQueue.add(campaign);
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        LogHelper.e(TAG, "pull", t);
                                    }
                                });
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    LogHelper.e(TAG, e);
                } catch (ExecutionException e) {
                    LogHelper.e(TAG, e);
                }
            }
        });
    }

    @Override
    public Future<Campaign> getAd() {
        return executor.submit(new Callable<Campaign>() {
            @Override
            public Campaign call() throws Exception {
                // The queue is topped up early. With one campaign waiting, pull starts and poll
                // returns that campaign at once; with none waiting, poll waits for the refill.
                if (campaignQueue.size() < 2) {
                    pull();
                }
                // poll returns null if nothing arrives within 5 seconds, so the Future can
                // complete with null.
                return campaignQueue.poll(5, TimeUnit.SECONDS);
            }
        });
    }

    @Override
    public void getContents(ContentsParams params, final RequestCallback<List<Campaign>> callback) {
        // The caller's params object is changed in place. Place type and types are always
        // overwritten (feed place, NATIVE only), and size becomes 20 only when unset.
        params.setPlaceType(PlaceType.FEED.getValue());
        params.setTypes("{\"NATIVE\":[]}");
        if (params.getSize() == null) {
            params.setSize(20);
        }
        contentsDataSource.getContents(params, new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> campaigns) {
                // The caller gets the campaigns before the channels are recorded; a failed record
                // is only logged and never reaches the caller.
                callback.onSuccess(campaigns);
                if (channelDataSource != null && campaigns.size() > 0) {
                    // The HashSet drops duplicate channels according to ContentChannelResponse's
                    // equals and hashCode, so the list stored has no set order. Each campaign must
                    // have a channel, since getChannel() is dereferenced.
                    Set<ContentChannelResponse> contentChannelResponseSet = new HashSet<>();
                    for (Campaign campaign : campaigns) {
                        ContentChannel contentChannel = campaign.getChannel();
                        contentChannelResponseSet.add(new ContentChannelResponse(contentChannel.getId(),
                                contentChannel.getName(),
                                contentChannel.getIconUrl(),
                                contentChannel.getCategory()));
                    }
                    channelDataSource.putRecentlyFetchedChannels(new ArrayList<>(contentChannelResponseSet), new RequestCallback<List<ContentChannelResponse>>() {
                        @Override
                        public void onSuccess(List<ContentChannelResponse> channels) {

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            LogHelper.e(TAG, "putRecentlyFetchedChannels", t);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(TAG, "getContents", t);
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getCategories(final RequestCallback<List<ContentCategory>> callback) {
        categoryDataSource.getCategories(new RequestCallback<List<ContentCategoryResponse>>() {
            @Override
            public void onSuccess(List<ContentCategoryResponse> categories) {
                List<ContentCategory> result = new ArrayList<>();
                // The "all" category, built from app resources, always comes first, followed by
                // the server categories in their given order.
                result.add(ContentCategory.getCategoryAll(context.getResources()));
                for (ContentCategoryResponse category : categories) {
                    result.add(new ContentCategory(category.getId(), category.getName(), category.getIconUrl()));
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(TAG, "getCategories", t);
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void reportCampaign(long campaignId, String campaignName, boolean isAd, Map<String, String> extra, String adReportData, CampaignReporter.ReportReason reportReason, RequestCallback<Long> callback) {
        // The callback reports success with the campaign id as soon as the call returns, without
        // waiting for any result from the report.
        BuzzScreenApi.reportCampaign(context, campaignId, campaignName, isAd, extra, adReportData, reportReason);
        callback.onSuccess(campaignId);
    }

    /**
     * Serialized by toSdkTypesJson into the ads request: the NATIVE key carries nativeType and the
     * SDK key carries the set of SDK names.
     */
    class SdkTypesRequest {
        @SerializedName("NATIVE")
        private String nativeType;
        @SerializedName("SDK")
        private Set<String> sdkTypes;

        public SdkTypesRequest(String nativeType, Set<String> sdkTypes) {
            this.nativeType = nativeType;
            this.sdkTypes = sdkTypes;
        }
    }

    /**
     * serializeNulls makes the null nativeType come out as "NATIVE":null instead of being omitted.
     * SDK holds AdnetworkFactory's set of SDKs available for the build version. A new Gson
     * instance is built on each call.
     */
    private String toSdkTypesJson() {
        return new GsonBuilder()
                .serializeNulls()
                .create()
                .toJson(new SdkTypesRequest(null, AdnetworkFactory.AVAILABLE_SDK_SET_FOR_BUILD_VERSION));
    }
}
