/*
 * Passes installed-app updates straight to DeviceDataSource and relays its response or failure to
 * the caller's callback unchanged.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.DeviceDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.DeviceRepository;

/**
 * Implement of {@link DeviceRepository}.
 */
public class DeviceRepositoryImpl implements DeviceRepository {

    /**
     * The only dependency; all work happens in the data source.
     */
    private final DeviceDataSource deviceDataSource;

    public DeviceRepositoryImpl(DeviceDataSource deviceDataSource) {
        this.deviceDataSource = deviceDataSource;
    }

    /**
     * The wrapping callback adds no logic: the response is handed on as received, and a failure
     * reaches the caller with the same Throwable. Nothing is cached, retried or logged.
     */
    @Override
    public void updateInstalledApps(UpdateInstalledAppsParams params, final RequestCallback<UpdateInstalledAppsResponse> callback) {
        deviceDataSource.updateInstalledApps(params, new RequestCallback<UpdateInstalledAppsResponse>() {
            @Override
            public void onSuccess(UpdateInstalledAppsResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
