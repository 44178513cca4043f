/*
 * Fetches the promotions of one app over HTTP and reports them, mapped to domain objects, through
 * a callback. The Retrofit call is enqueued, so the result arrives asynchronously. On success the
 * raw body's list goes through the mapper. A missing body or a transport failure is logged and
 * passed to onFailure.
 */
package com.zenvitec.buzzscreen.sdk.promotion.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.promotion.data.model.PromotionRaw;
import com.zenvitec.buzzscreen.sdk.promotion.data.model.mapper.PromotionEntityMapper;
import com.zenvitec.buzzscreen.sdk.promotion.data.repository.datasource.PromotionHttpClient;
import com.zenvitec.buzzscreen.sdk.promotion.domain.model.Promotion;
import com.zenvitec.buzzscreen.sdk.promotion.domain.repository.PromotionRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class PromotionRepositoryImpl implements PromotionRepository {
    private static final String TAG = "PromotionRepositoryImpl";

    private final PromotionHttpClient httpClient;
    private final PromotionEntityMapper mapper;
    /**
     * Fills the appID path segment of every request.
     */
    private final String appId;

    public PromotionRepositoryImpl(PromotionHttpClient httpClient, PromotionEntityMapper mapper, String appId) {
        this.httpClient = httpClient;
        this.mapper = mapper;
        this.appId = appId;
    }

    @Override
    public void getPromotion(final RequestCallback<List<Promotion>> callback) {
        httpClient.requestPromotions(appId).enqueue(new Callback<PromotionRaw>() {
            @Override
            public void onResponse(Call<PromotionRaw> call, Response<PromotionRaw> response) {
                // Retrofit gives a null body for a non-2xx status too, so an HTTP error is
                // reported as an empty response instead of reaching the mapper.
                if (response == null || response.body() == null) {
                    EmptyResponseException e = new EmptyResponseException();
                    callback.onFailure(e);
                    LogHelper.e(TAG, e);
                } else {
                    callback.onSuccess(mapper.transform(response.body().getPromotions()));
                }
            }

            @Override
            public void onFailure(Call<PromotionRaw> call, Throwable e) {
                // Network and conversion errors land here and are forwarded unchanged.
                callback.onFailure(e);
                LogHelper.e(TAG, e);
            }
        });
    }
}
