/*
 * Sends bookmark ids and channel follow configuration to the content config endpoint and reports
 * the outcome through callbacks. Both supported methods build a params object, flatten it with
 * ParamsBuilder and enqueue the request. On an exact 200 they echo the submitted values back as
 * the result; the server's response body is never read on success. Every other outcome becomes a
 * failure logged under TAG: a JSON error message, a read or parse error, a missing error body, or
 * a transport error. Reading bookmarks and changing a single bookmark are not supported here.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import android.support.v4.util.Pair;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentConfigBookmarkParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentConfigChannelParams;
import com.zenvitec.buzzscreen.sdk.feed.network.ContentConfigHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDataSourceRetrofit implements ConfigDataSource {
    public static final String TAG = "ConfigDataSourceRetrofit";

    private final ContentConfigHttpClient contentConfigHttpClient;
    private final ParamsBuilder paramsBuilder;

    public ConfigDataSourceRetrofit(final ContentConfigHttpClient contentConfigHttpClient,
                                    final ParamsBuilder paramsBuilder) {
        this.contentConfigHttpClient = contentConfigHttpClient;
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    public void getBookmarkIds(RequestCallback<List<String>> callback) {
        // Bookmark reads and single-id edits are not offered remotely; they fail synchronously
        // without sending a request.
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void addBookmarkId(String bookmarkId, RequestCallback<List<String>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void removeBookmarkId(String bookmarkId, RequestCallback<List<String>> callback) {
        callback.onFailure(new UnsupportedOperationException());
    }

    @Override
    public void setBookmarkIds(final List<String> bookmarkIds, final RequestCallback<List<String>> callback) {
        ContentConfigBookmarkParams params = new ContentConfigBookmarkParams();
        params.setBookmarkIds(bookmarkIds);
        final Map<String, String> paramsMap = paramsBuilder.build(params);

        contentConfigHttpClient.createContentBookmarkConfig(paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 counts as success. A 201 or 204 falls to the else branch, and
                // because Retrofit gives no error body for 2xx codes, it ends as
                // EmptyResponseException.
                if (response != null && response.code() == 200) {
                    callback.onSuccess(bookmarkIds);
                } else {
                    if (response != null && response.errorBody() != null) {
                        try {
                            // The error body is expected to be JSON with a string field named
                            // error. For example, a body of {"error":"invalid"} produces a
                            // Throwable whose message is invalid.
                            JSONObject result = new JSONObject(response.errorBody().string());
                            String error = result.getString("error");

                            final Throwable exception = new Throwable(error);
                            callback.onFailure(exception);
                            LogHelper.e(TAG, exception);
                        } catch (IOException | JSONException e) {
                            Throwable exception = new Throwable(e);
                            callback.onFailure(exception);
                            LogHelper.e(TAG, exception);
                        }
                    } else {
                        // Reached when the Response is null or carries no error body.
                        Throwable exception = new EmptyResponseException();
                        callback.onFailure(exception);
                        LogHelper.e(TAG, exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exception) {
                // Network failures are passed on unchanged and logged after the caller is
                // notified.
                callback.onFailure(exception);
                LogHelper.e(TAG, exception);
            }
        });
    }

    @Override
    public void setChannelConfig(final List<String> followingIds, final List<String> unfollowingIds, final RequestCallback<Pair<List<String>, List<String>>> callback) {
        ContentConfigChannelParams params = new ContentConfigChannelParams();
        params.setChannelConfig(followingIds, unfollowingIds);
        final Map<String, String> paramsMap = paramsBuilder.build(params);

        contentConfigHttpClient.createContentChannelConfig(paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.code() == 200) {
                    // On success the callback gets a new Pair of the same two lists that were
                    // sent, not values parsed from the server.
                    callback.onSuccess(new Pair<>(followingIds, unfollowingIds));
                } else {
                    // Failure handling matches setBookmarkIds: a JSON error message, a wrapped
                    // read or parse error, or EmptyResponseException when there is no error body.
                    if (response != null && response.errorBody() != null) {
                        try {
                            JSONObject result = new JSONObject(response.errorBody().string());
                            String error = result.getString("error");

                            final Throwable exception = new Throwable(error);
                            callback.onFailure(exception);
                            LogHelper.e(TAG, exception);
                        } catch (IOException | JSONException e) {
                            Throwable exception = new Throwable(e);
                            callback.onFailure(exception);
                            LogHelper.e(TAG, exception);
                        }
                    } else {
                        Throwable exception = new EmptyResponseException();
                        callback.onFailure(exception);
                        LogHelper.e(TAG, exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exception) {
                callback.onFailure(exception);
                LogHelper.e(TAG, exception);
            }
        });
    }

}
