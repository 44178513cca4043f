/*
 * Domain-level contract for reporting installed apps, with the same signature as the device data
 * source's update method.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;

public interface DeviceRepository {
    void updateInstalledApps(UpdateInstalledAppsParams updateInstalledAppsParams, final RequestCallback<UpdateInstalledAppsResponse> callback);
}
