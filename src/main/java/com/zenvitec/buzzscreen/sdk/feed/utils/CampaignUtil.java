/*
 * Builds click URLs for feed campaigns and sends tracker requests. The static parseClickUrl fills
 * the placeholders in a click URL, including an MD5 check value built from the URL's own query
 * values, the user id and the reward amounts. The requestTrackers methods need the singleton,
 * which init must create once from a Context; getInstance throws until then.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.content.Context;
import android.net.Uri;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.DebugUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.repository.TrackingRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.TrackingDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.TrackingDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.TrackingRepository;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.RequestTrackersWithPlaceKeyUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.RequestTrackersWithUserAgentUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.network.TrackingHttpClient;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Locale;

public class CampaignUtil {
    /**
     * Created lazily under a class lock, and the second null check stops two threads that both
     * passed the first check from each building an instance.
     */
    private static CampaignUtil instance;

    private Retrofit retrofit;
    private TrackingHttpClient trackingHttpClient;
    private TrackingDataSource trackingDataSource;
    private TrackingRepository trackingRepository;

    private RequestTrackersWithPlaceKeyUseCase placeKeyTrackersUseCase;
    private RequestTrackersWithUserAgentUseCase userAgentTrackersUseCase;

    /**
     * Builds the chain from the bottom up, so both use cases share one repository and one Retrofit
     * client.
     */
    private CampaignUtil(Context context) {
        retrofit = RetrofitFactory.create(context, false);
        trackingHttpClient = retrofit.create(TrackingHttpClient.class);
        trackingDataSource = new TrackingDataSourceRetrofit(trackingHttpClient);
        trackingRepository = new TrackingRepositoryImpl(trackingDataSource);
        placeKeyTrackersUseCase = new RequestTrackersWithPlaceKeyUseCase(trackingRepository);
        userAgentTrackersUseCase = new RequestTrackersWithUserAgentUseCase(trackingRepository);
    }

    /**
     * Only the first call's Context is used; later calls leave the existing instance untouched.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (CampaignUtil.class) {
                if (instance == null) {
                    instance = new CampaignUtil(context);
                }
            }
        }
    }

    public static CampaignUtil getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must call init first!");
        }

        return instance;
    }

    /**
     * Campaign shortcut that uses the creative's click URL and payload with both rewards set to 0,
     * so __reward__ and __base_reward__ both become "0".
     */
    public static String parseClickUrl(Campaign campaign, String sessionId) {
        return parseClickUrl(campaign.getCreative().getClickUrl(), campaign.getPayload(), sessionId, 0, 0);
    }

    /**
     * Query values are read from the URL as received, before any placeholder is replaced. A
     * missing parameter is formatted as the text "null" in the check string.
     */
    public static String parseClickUrl(String clickUrl, String payload, String sessionId, int cpc, int baseCpc) {
        try {
            String mDeviceToken = BuzzScreen.getInstance().getUserProfile().getUserId();
            int slot = BuzzUtils.getSlotTime(0);    // fixme : clickUrl 을 받아오지 못할 경우, 사용되는 offset(sec)을 지정하기. 현재는 오프셋 0으로 설정

            Uri url = Uri.parse(clickUrl);
            String deviceId = url.getQueryParameter("device_id");
            String adId = url.getQueryParameter("ifa");
            String unitId = url.getQueryParameter("unit_id");
            String campaignId = url.getQueryParameter("campaign_id");
            String campaignType = url.getQueryParameter("campaign_type");
            String campaignName = url.getQueryParameter("campaign_name");
            String creativeProviderId = url.getQueryParameter("campaign_owner_id");
            String isMediaCreative = url.getQueryParameter("campaign_is_media");

            // The check string joins the fixed prefix, the eight query values, the user id in
            // third place, the slot and both rewards with colons. Changing the field order or the
            // prefix changes the resulting hash.
            String check = String.format(Locale.US, "buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d", deviceId, adId, mDeviceToken, unitId, campaignId, campaignType, campaignName, creativeProviderId, isMediaCreative, slot, cpc, baseCpc);
            check = Hasher.md5(check);

            // Each placeholder is replaced at every place it occurs. The user id, payload and
            // session id are URL-encoded, while the slot, the rewards and the hex check are
            // inserted as they are.
            return clickUrl.replace("__slot__", Integer.toString(slot)).replace("__reward__", Integer.toString(cpc)).replace("__base_reward__", Integer.toString(baseCpc))
                    .replace("__unit_device_token__", StringUtils.urlEncode(mDeviceToken)).replace("__check__", check)
                    .replace("__campaign_payload__", StringUtils.urlEncode(payload)).replace("__session_id__", StringUtils.urlEncode(sessionId));
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including the user profile lookup, returns the raw click URL with
            // exception details appended under the code "cu99" instead of throwing.
            return DebugUtils.appendExceptionInfoAsUrlParameter(clickUrl, e, "cu99");
        }
    }

    public static String parseClickUrl(Campaign campaign, String sessionId, String placeKey) {
        // __place__ is replaced after the base overload returns, so the replacement also applies
        // to the fallback URL. A null placeKey makes String.replace throw a NullPointerException
        // outside the try.
        return parseClickUrl(campaign, sessionId).replace("__place__", placeKey);
    }

    public static String parseClickUrl(Campaign campaign, String sessionId, String placeKey, boolean useCleanMode) {
        // Writes 1 or 0 for __use_clean_mode__, as the last replacement.
        return parseClickUrl(campaign, sessionId, placeKey).replace("__use_clean_mode__", Integer.toString(useCleanMode ? 1 : 0));
    }

    // placeKey 로 tracking 하는 requestTrackers
    public void requestTrackers(List<String> trackingUrls, String sessionId, String placeKey) {
        // The Params take the place key before the session id, the reverse of this method's
        // argument order.
        RequestTrackersWithPlaceKeyUseCase.Params params = new RequestTrackersWithPlaceKeyUseCase.Params(trackingUrls, placeKey, sessionId);

        placeKeyTrackersUseCase.execute(params, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The use case's result is cast to String only for logging, and failures are only
                // logged here.
                logPlaceKeySuccess((String) result);
            }

            @Override
            public void onFailure(Throwable error) {
                LogHelper.e("CampaignUtil", "requestTrackersWithPlaceKeyUseCase", error);
            }

            public void logPlaceKeySuccess(String result) {
                LogHelper.d("CampaignUtil", "requestTrackersWithPlaceKeyUseCase requestTrackers - onSuccess : " + result);
            }
        });

    }

    // RequestTrackersWithUserAgentUseCase 로 tracking 하는 requestTrackers
    public void requestTrackers(List<String> trackingUrls, String clientToken, String sessionId, int timeoutMillis) {
        // Params keep the argument order, and timeoutMillis goes to the user-agent use case
        // unchanged.
        RequestTrackersWithUserAgentUseCase.Params params = new RequestTrackersWithUserAgentUseCase.Params(trackingUrls, clientToken, sessionId, timeoutMillis);

        userAgentTrackersUseCase.execute(params, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                logUserAgentSuccess((String) result);
            }

            @Override
            public void onFailure(Throwable error) {
                LogHelper.e("CampaignUtil retrofit", "requestTrackersWithUserAgentUseCase requestTrackers - onFailure : ", error);
            }

            public void logUserAgentSuccess(String result) {
                LogHelper.d("CampaignUtil retrofit", "requestTrackersWithUserAgentUseCase requestTrackers - onSuccess : " + result);
            }
        });
    }
}
