/*
 * Passes an installed-apps update request to a DeviceRepository and relays the
 * UpdateInstalledAppsResponse, or a failure, through the caller's callback. The params are
 * forwarded untouched.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.DeviceRepository;

public class UpdateInstalledAppsUseCase {
    private final DeviceRepository deviceRepository;

    public UpdateInstalledAppsUseCase(DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
    }

    public void execute(UpdateInstalledAppsParams params, RequestCallback<UpdateInstalledAppsResponse> requestCallback) {
        deviceRepository.updateInstalledApps(params, requestCallback);
    }
}
