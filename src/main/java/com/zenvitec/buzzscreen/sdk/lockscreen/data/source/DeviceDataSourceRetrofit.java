/*
 * Sends the installed-apps update over HTTP through a Retrofit call. The params object is
 * flattened into a string map by the injected ParamsBuilder, the request is enqueued, and the
 * reply is handed to the shared RetrofitUtils helper, which decides between success and failure;
 * transport errors go straight to onFailure.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.data.RetrofitUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;
import com.zenvitec.buzzscreen.sdk.lockscreen.network.DeviceHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class DeviceDataSourceRetrofit implements DeviceDataSource {
    public static final String TAG = "DeviceDataSourceRetrofit";

    private final DeviceHttpClient deviceHttpClient;
    private final ParamsBuilder paramsBuilder;

    public DeviceDataSourceRetrofit(DeviceHttpClient deviceHttpClient, ParamsBuilder paramsBuilder) {
        this.deviceHttpClient = deviceHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void updateInstalledApps(UpdateInstalledAppsParams updateInstalledAppsParams, final RequestCallback<UpdateInstalledAppsResponse> callback) {
        Map<String, String> paramsMap = paramsBuilder.build(updateInstalledAppsParams);
        deviceHttpClient.updateInstalledApps(paramsMap).enqueue(new Callback<UpdateInstalledAppsResponse>() {
            @Override
            public void onResponse(Call<UpdateInstalledAppsResponse> call, Response<UpdateInstalledAppsResponse> response) {
                // Unlike the ad source, no server code is inspected here;
                // RetrofitUtils.handleOnResponse alone maps the Response onto the callback.
                RetrofitUtils.handleOnResponse(callback, response);
            }

            @Override
            public void onFailure(Call<UpdateInstalledAppsResponse> call, Throwable t) {
                // Network or conversion failures reach the caller unchanged.
                callback.onFailure(t);
            }
        });
    }
}
