/*
 * Contract for loaders that load a list of campaigns and report back through a listener, loadOne
 * with a single campaign and loadAll with a list.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.loader;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;

public interface CampaignLoader {
    interface OnLoadedListener<T> {
        void onSuccess(T campaign);
        void onFailure(Throwable error);
    }

    void loadOne(List<Campaign> campaigns, OnLoadedListener<Campaign> onLoadedListener);
    void loadAll(List<Campaign> campaigns, OnLoadedListener<List<Campaign>> onLoadedListener);
}
