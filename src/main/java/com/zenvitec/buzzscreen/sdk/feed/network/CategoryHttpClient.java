/*
 * Retrofit interface that fetches the content categories as a list of responses.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentCategoryResponse;
import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

public interface CategoryHttpClient {
    /**
     * The leading slash makes this path absolute from the host root, dropping any path segment of
     * the base URL.
     */
    @GET("/content/categories")
    public Call<List<ContentCategoryResponse>> requestCategories();
}
