package com.zenvitec.buzzscreen.sdk.config.data;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.network.ConfigHttpClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the server configs; a response without a body or without the config list fails.
 */
public class ConfigDataSourceRetrofit implements ConfigDataSource {
    private final ConfigHttpClient configHttpClient;
    private final ParamsBuilder paramsBuilder;

    public ConfigDataSourceRetrofit(ConfigHttpClient configHttpClient, ParamsBuilder paramsBuilder) {
        this.configHttpClient = configHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void getConfigs(ConfigParams params, final RequestCallback<List<Config>> callback) {
        configHttpClient.requestConfigs(paramsBuilder.build(params)).enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                ConfigResponse body = response.body();
                if (response.isSuccessful() && body != null && body.getConfigs() != null) {
                    callback.onSuccess(body.getConfigs());
                } else {
                    callback.onFailure(new EmptyResponseException());
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
