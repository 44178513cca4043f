/*
 * Contract for sending installed-app information to the server asynchronously, with the reply or
 * an error delivered through the callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;

public interface DeviceDataSource {
    void updateInstalledApps(UpdateInstalledAppsParams updateInstalledAppsParams, final RequestCallback<UpdateInstalledAppsResponse> callback);
}
