package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of content articles and the query key that asks for the next page.
 */
public class ArticlesResponse {
    @SerializedName("articles")
    private ArrayList<Campaign> articles;

    @SerializedName("query_key")
    private String queryKey;

    public ArrayList<Campaign> getArticles() {
        return articles;
    }

    public String getQueryKey() {
        return queryKey;
    }
}
