/*
 * Holds the feed container's ad state: enableAd reads the stored feed unit id and, only when it is
 * non-empty, builds a FeedAdManager from the context and preference store, which getFeedAdManager
 * then returns.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedAdManager;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContainerContract;

public class FeedContainerPresenter implements FeedContainerContract.Presenter {

    private final Context context;
    private final PreferenceStore preferenceStore;

    private FeedAdManager feedAdManager;

    public FeedContainerPresenter(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
    }

    @Override
    public void enableAd() {
        // A missing key defaults to empty, so no ad manager is built; getFeedAdManager stays null
        // unless an earlier call found an id.
        String feedUnitId = preferenceStore.getString("feed_unit_id", "");
        if (!TextUtils.isEmpty(feedUnitId)) {
            feedAdManager = new FeedAdManager(context, preferenceStore);
        }
    }

    @Override
    public FeedAdManager getFeedAdManager() {
        return feedAdManager;
    }
}
