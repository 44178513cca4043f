/*
 * Fetches a page of campaigns from the network and reports them through a RequestCallback, keeping
 * a query key between calls. Each getContents call puts the query key from the previous successful
 * response onto the request parameters and turns them into a map with ParamsBuilder. It then
 * enqueues an asynchronous Retrofit call. The response code decides the outcome: 0 delivers the
 * articles and stores the new query key, 100 or 101 clears the shared SessionCache session key and
 * fails, and any other code fails.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.exception.InvalidSessionException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCache;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.network.CampaignHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContentsDataSourceRetrofit implements ContentsDataSource {
    public static final String TAG = "ContentsDataSourceRetrofit";

    private final CampaignHttpClient campaignHttpClient;
    private final ParamsBuilder paramsBuilder;
    private final SessionCache sessionCache;

    /**
     * Query key from the last successful response. It is null until the first one arrives and is
     * replaced only on code 0, so failed calls leave it unchanged.
     */
    private String queryKey;

    public ContentsDataSourceRetrofit(CampaignHttpClient campaignHttpClient, ParamsBuilder paramsBuilder, SessionCache sessionCache) {
        this.campaignHttpClient = campaignHttpClient;
        this.paramsBuilder = paramsBuilder;
        this.sessionCache = sessionCache;
    }

    @Override
    public void getContents(ContentsParams params, final RequestCallback<List<Campaign>> callback) {
        // Set before the map is built so the key ends up among the request parameters.
        params.setQueryKey(queryKey);

        Map params_map = paramsBuilder.build(params);

        campaignHttpClient.requestArticlesByParamsMap(params_map).enqueue(new Callback<ArticlesResponseRaw>() {
            @Override
            public void onResponse(Call<ArticlesResponseRaw> call, Response<ArticlesResponseRaw> response) {

                ArticlesResponseRaw responseRaw = response.body();

                // A missing body or a missing result fails with the HTTP status message, without
                // reading the code.
                if(responseRaw != null && responseRaw.getResult() != null) {
                    int errorCode = Integer.valueOf(responseRaw.getCode());
                    switch (errorCode) {
                        case 0:
                            ArticlesResponse result = responseRaw.getResult();
                            queryKey = result.getQueryKey();
                            // A null article list becomes an empty list, so onSuccess never
                            // receives null here.
                            callback.onSuccess(result.getArticles() != null ? result.getArticles() : Collections.<Campaign>emptyList());
                            break;
                        case 100:
                        case 101:
                            // session is no longer valid; drop the cached key
                            sessionCache.clearSessionKey();

                            Throwable t = new InvalidSessionException();
                            callback.onFailure(t);
                            LogHelper.e(TAG, t);
                            break;
                        default:
                            Throwable t2 = new EmptyResponseException();
                            callback.onFailure(t2);
                            LogHelper.e(TAG, t2);
                            break;
                    }

                } else {
                    callback.onFailure(new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ArticlesResponseRaw> call, Throwable t) {
                // Transport-level failures from Retrofit are passed to the caller unchanged.
                callback.onFailure(t);
            }
        });
    }
}
