/*
 * Fires tracking URLs over HTTP, one Retrofit call per URL, after substituting placeholder tokens
 * in each URL. Both methods share one callback across all calls, so it may be invoked once per
 * URL, with successes and failures arriving in any order. An empty list makes no request and never
 * invokes the callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.source;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.data.RetrofitUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.lockscreen.network.TrackingHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class TrackingDataSourceRetrofit implements TrackingDataSource {
    private final TrackingHttpClient trackingHttpClient;

    public static final String TAG = "DeviceDataSourceRetrofit";

    public TrackingDataSourceRetrofit(TrackingHttpClient trackingHttpClient) {
        this.trackingHttpClient = trackingHttpClient;
    }

    @Override
    public void requestTrackersWithPlaceKey(final List<String> trackUrlList, final String sessionId, String placeKey, final RequestCallback<String> callback) {
        for (String trackUrl : trackUrlList) {
            if (sessionId != null) {
                // The session id is URL-encoded before substitution while the place key below is
                // inserted unencoded; a null value leaves its placeholder in the URL untouched.
                trackUrl = trackUrl.replace("__session_id__", StringUtils.urlEncode(sessionId));
            }
            if (placeKey != null) {
                trackUrl = trackUrl.replace("__place__", placeKey);
            }
            // Each URL goes through the token request, with no user agent passed.
            trackingHttpClient.requestTrackingWithToken(trackUrl).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    RetrofitUtils.handleOnResponse(callback, response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    callback.onFailure(t);
                }
            });
        }
    }

    @Override
    public void requestTrackersWithUserAgent(final List<String> trackUrlList, String userAgent, final String sessionId, int position, final RequestCallback<String> callback) {
        for (String trackUrl : trackUrlList) {
            if (sessionId != null) {
                // String.replace substitutes every occurrence of each placeholder; the position is
                // written in decimal, so 3 becomes "3".
                trackUrl = trackUrl.replace("__session_id__", StringUtils.urlEncode(sessionId)).replace("__position__", Integer.toString(position));
            }
            LogHelper.d(TAG, "requestTrackersWithUserAgent - " + trackUrl);
            // The supplied user agent travels with every request of this batch.
            trackingHttpClient.requestTrackingWithUserAgent(trackUrl, userAgent).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    RetrofitUtils.handleOnResponse(callback, response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    callback.onFailure(t);
                }
            });
        }
    }
}
