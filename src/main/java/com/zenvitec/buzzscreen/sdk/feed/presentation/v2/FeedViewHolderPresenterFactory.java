package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.view.View;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedContentViewHolderPresenter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedNativeAdViewHolderPresenter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedSdkAdViewHolderPresenter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;
import com.zenvitec.buzzscreen.sdk.impression.ImpressionTracker;

/**
 * The presenter of a list row by item type, with an impression tracker on the row's view that
 * tells the presenter when the row is seen.
 */
public class FeedViewHolderPresenterFactory {
    public static FeedItemContract.Presenter getPresenter(int viewType, View itemView) {
        final FeedItemContract.Presenter presenter;
        if (viewType == FeedItem.Type.NATIVE.toInt()) {
            presenter = new FeedNativeAdViewHolderPresenter();
        } else if (viewType == FeedItem.Type.SDK.toInt()) {
            presenter = new FeedSdkAdViewHolderPresenter();
        } else {
            presenter = new FeedContentViewHolderPresenter();
        }
        presenter.setImpressionTracker(new ImpressionTracker(itemView, new ImpressionTracker.OnImpressListener() {
            @Override
            public void onImpress(View view) {
                presenter.onImpress();
            }
        }));
        return presenter;
    }
}
