package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.view.View;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ViewHolderFactory;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedContentViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedNativeAdViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedSdkAdViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.FeedViewHolder;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

/**
 * View holders of the main feed (images keep their aspect ratio): contents, native ads and ad-network (SDK) ads.
 */
public class FeedViewHolderFactory implements ViewHolderFactory {
    private static final boolean ASPECT_RATIO_ENABLED = true;

    private final boolean aspectRatioEnabled;

    public FeedViewHolderFactory() {
        this(ASPECT_RATIO_ENABLED);
    }

    /** For the lists that show the content images in a fixed frame (CampaignsViewHolderFactory). */
    protected FeedViewHolderFactory(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == FeedItem.Type.NATIVE.toInt()) {
            return R.layout.view_feed_v2_native_ad_item;
        } else if (viewType == FeedItem.Type.SDK.toInt()) {
            return R.layout.view_feed_v2_sdk_ad_item;
        }
        return R.layout.view_feed_v2_content_item;
    }

    @Override
    public FeedViewHolder getViewHolder(int viewType, View view, FeedItemContract.Presenter presenter) {
        if (viewType == FeedItem.Type.NATIVE.toInt()) {
            FeedItemContract.NativeAdPresenter nativeAdPresenter = (FeedItemContract.NativeAdPresenter) presenter;
            FeedNativeAdViewHolder holder = new FeedNativeAdViewHolder(view, nativeAdPresenter);
            nativeAdPresenter.setView(holder);
            return holder;
        } else if (viewType == FeedItem.Type.SDK.toInt()) {
            FeedItemContract.SdkAdPresenter sdkAdPresenter = (FeedItemContract.SdkAdPresenter) presenter;
            FeedSdkAdViewHolder holder = new FeedSdkAdViewHolder(view, view, sdkAdPresenter);
            sdkAdPresenter.setView(holder);
            return holder;
        }
        FeedItemContract.ContentPresenter contentPresenter = (FeedItemContract.ContentPresenter) presenter;
        FeedContentViewHolder holder = new FeedContentViewHolder(view, contentPresenter, aspectRatioEnabled);
        contentPresenter.setView(holder);
        return holder;
    }
}
