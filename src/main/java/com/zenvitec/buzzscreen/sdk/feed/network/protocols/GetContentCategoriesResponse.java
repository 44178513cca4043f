/*
 * Response body for a content-categories request, exposing the parsed category list through a
 * single getter.
 */
package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;

import java.util.ArrayList;

public class GetContentCategoriesResponse {
    private ArrayList<ContentCategory> categories;

    public ArrayList<ContentCategory> getCategories() {
        return categories;
    }
}
