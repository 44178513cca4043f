/*
 * Loads the content category list asynchronously and reports it through a RequestCallback.
 * Retrofit's enqueue drives the request. A non-null body is passed to onSuccess, while a missing
 * body or a transport error goes to onFailure and is logged under TAG.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentCategoryResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.CategoryHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class CategoryDataSourceRetrofit implements CategoryDataSource {
    public static final String TAG = "CategoryDataSourceRetrofit";

    private final CategoryHttpClient categoryHttpClient;

    public CategoryDataSourceRetrofit(final CategoryHttpClient categoryHttpClient) {
        this.categoryHttpClient = categoryHttpClient;
    }

    @Override
    public void getCategories(final RequestCallback<List<ContentCategoryResponse>> callback) {
        final Call<List<ContentCategoryResponse>> contentCategoryResponses = categoryHttpClient.requestCategories();
        contentCategoryResponses.enqueue(new Callback<List<ContentCategoryResponse>>() {
            @Override
            public void onResponse(Call<List<ContentCategoryResponse>> call, Response<List<ContentCategoryResponse>> response) {
                // Retrofit gives a null body for non-2xx codes, so an HTTP error such as 404 ends
                // as an EmptyResponseException, which carries no status code.
                final List<ContentCategoryResponse> contentCategories = response != null ? response.body() : null;
                if (contentCategories != null) {
                    callback.onSuccess(contentCategories);
                } else {
                    Throwable exception = new EmptyResponseException();
                    // The caller is notified first and the error is logged afterwards.
                    callback.onFailure(exception);
                    LogHelper.e(TAG, exception);
                }
            }

            @Override
            public void onFailure(Call<List<ContentCategoryResponse>> call, Throwable exception) {
                // Network and conversion errors arrive here with Retrofit's own exception and are
                // passed on unchanged.
                callback.onFailure(exception);
                LogHelper.e(TAG, exception);
            }
        });
    }
}
