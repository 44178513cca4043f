/*
 * Requests a new session key from the device endpoint and stores it in the shared SessionCache on
 * success. getSessionKey builds the parameters and enqueues an asynchronous Retrofit call. Any
 * non-200, empty or keyless response becomes a failure, and the server's message is taken from the
 * JSON error body when one is present. Storing a key and reading the elapsed request time are not
 * handled here and report UnsupportedOperationException; SessionDataSourceCache implements those.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.cache.SessionCache;
import com.zenvitec.buzzscreen.sdk.feed.data.model.SessionParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.SessionResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.SessionResponseRaw;
import com.zenvitec.buzzscreen.sdk.feed.network.DeviceHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDataSourceRetrofit implements SessionDataSource {

    private final DeviceHttpClient deviceHttpClient;
    private final ParamsBuilder paramsBuilder;
    private final SessionCache sessionCache;

    public SessionDataSourceRetrofit(DeviceHttpClient deviceHttpClient, ParamsBuilder paramsBuilder, SessionCache sessionCache) {
        this.deviceHttpClient = deviceHttpClient;
        this.paramsBuilder = paramsBuilder;
        this.sessionCache = sessionCache;
    }

    @Override
    public void getSessionKey(final RequestCallback<String> callback) {
        SessionParams params = new SessionParams();

        Map map;
        try {
            // If the builder throws IllegalStateException, no request is sent and the caller gets
            // EmptyResponseException.
            map = paramsBuilder.build(params);
        } catch (IllegalStateException e) {
            callback.onFailure(new EmptyResponseException());
            return;
        }

        deviceHttpClient.requestSession(map).enqueue(new Callback<SessionResponseRaw>() {
            @Override
            public void onResponse(Call<SessionResponseRaw> call, Response<SessionResponseRaw> response) {

                // Anything other than HTTP 200 with a body takes this branch, so a 200 with no
                // body is handled like an error status.
                if(response == null || response.code() != 200 || response.body() == null) {
                    if(response != null && response.errorBody() != null) {
                        try {
                            // The error body is read as a JSON object with an "error" string,
                            // which becomes the Throwable message. Unreadable or non-JSON bodies,
                            // or a missing "error" field, are wrapped in a Throwable instead.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Throwable t = new Throwable(jObjError.getString("error"));
                            callback.onFailure(t);
                            LogHelper.e("SessionDataSourceRetrofit", t);
                        } catch (JSONException | IOException e) {
                            Throwable t = new Throwable(e);
                            callback.onFailure(t);
                            LogHelper.e("SessionDataSourceRetrofit", t);
                        }
                    } else {
                        Throwable t = new EmptyResponseException();
                        callback.onFailure(t);
                        LogHelper.e("SessionDataSourceRetrofit", t);
                    }

                } else {
                    SessionResponse res = response.body().getResult();

                    // A 200 response still fails if the result, or its session key, is null or
                    // empty.
                    if(res == null || TextUtils.isEmpty(res.getSessionKey())) {
                        Throwable t = new EmptyResponseException();
                        callback.onFailure(t);
                        LogHelper.e("SessionDataSourceRetrofit", t);

                    } else {
                        // The key is cached before onSuccess runs, so code reacting to the
                        // callback can already read it from SessionCache.
                        sessionCache.putSessionKey(res.getSessionKey());

                        callback.onSuccess(res.getSessionKey());
                    }
                }
            }

            @Override
            public void onFailure(Call<SessionResponseRaw> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void putSessionKey(String sessionKey, RequestCallback callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void getLastRequestTimeElapsedInSec(RequestCallback<Integer> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }
}
