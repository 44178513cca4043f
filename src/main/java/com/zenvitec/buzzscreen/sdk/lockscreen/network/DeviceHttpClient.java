/*
 * Retrofit declaration of a form-encoded POST to the relative path update_installed_apps/. Each
 * map entry is sent as one form field, and the reply is parsed into UpdateInstalledAppsResponse.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.network;

import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface DeviceHttpClient {
    @FormUrlEncoded
    @POST("update_installed_apps/")
    Call<UpdateInstalledAppsResponse> updateInstalledApps(@FieldMap Map<String, String> queryParams);
}
