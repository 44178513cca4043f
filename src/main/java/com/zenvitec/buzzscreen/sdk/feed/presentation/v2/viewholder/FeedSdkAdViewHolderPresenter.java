/*
 * Holds the state of one SDK ad row and fills its view from a FeedSdkAdItem. When the item has a
 * BaseNativeSdk, it also registers the view with that SDK, picks how the adchoice area shows, and
 * routes the SDK's clicks to the interactor's click tracking. setView must come before onBind, and
 * onBind before the click and impression handlers, because they read the stored item. An
 * impression is reported to both the interactor and the SDK at most once per item.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.text.TextUtils;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.MopubNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedSdkAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;

public class FeedSdkAdViewHolderPresenter extends FeedViewHolderPresenter implements FeedItemContract.SdkAdPresenter {
    private FeedItemContract.SdkAdView view;
    private FeedSdkAdItem item;

    @Override
    public void onBind(final FeedSdkAdItem item) {
        if (this.item != null && !this.item.equals(item)) {
            impressionTracker.reset();
        }
        this.item = item;

        view.setTitle(item.getTitle());
        // An empty description, or one equal to the title, shows just the title. Otherwise the two
        // are joined: "Deal" and "Save now" give "Deal - Save now".
        if (TextUtils.isEmpty(item.getDescription()) || TextUtils.equals(item.getTitle(), item.getDescription())) {
            view.setDescription(item.getTitle());
        } else {
            view.setDescription(item.getTitle() + " - " + item.getDescription());
        }

        String cta = item.getCta();
        // A missing call-to-action falls back to the bs_default_cta string, so SDK ads always get
        // a non-empty button label unless that resource is blank.
        if (!TextUtils.isEmpty(cta)) {
            view.setCallToAction(cta);
        } else {
            view.setCallToAction(R.string.bs_default_cta);
        }

        view.setImageUrl(item.getImageUrl(), item.getWidth(), item.getHeight());
        view.setIconImageUrl(item.getIconUrl());
        // Without an SDK object, no registration, adchoice setup or click delegation happens; only
        // the fields above are filled.
        BaseNativeSdk baseNativeSdk = item.getBaseNativeSdk();
        if (baseNativeSdk != null) {
            view.registerView(baseNativeSdk);
            // Three cases: the SDK's own adchoice view is shown in the container; else an adchoice
            // URL alone shows the container with the stock icon; else the container is hidden.
            if (baseNativeSdk.getAdchoiceView() != null) {
                view.showAdchoiceView(true);
                view.setAdchoiceView(baseNativeSdk.getAdchoiceView());
            } else if (!TextUtils.isEmpty(item.getAdchoiceUrl())) {
                view.showAdchoiceView(true);
            } else {
                view.showAdchoiceView(false);
            }

            // Clicks that the SDK detects are reported through the interactor with the item's
            // click beacons and id.
            baseNativeSdk.setClickTrackerDelegator(new NativeSdkInterface.ClickTrackerDelegator() {
                @Override
                public void invoke() {
                    interactor.trackClick(item.getClickBeacons(), item.getId());
                }
            });
        }
        // Only a positive resource id replaces the stock adchoice icon's image.
        if (item.getSponsoredIconResourceId() > 0) {
            view.setSponsoredIcon(item.getSponsoredIconResourceId());
        }
    }

    @Override
    public void setView(FeedItemContract.SdkAdView view) {
        this.view = view;
    }

    @Override
    public void onClickAdchoice() {
        if (!TextUtils.isEmpty(item.getAdchoiceUrl())) {
            interactor.handleUrl(item.getAdchoiceUrl());
        }
    }

    @Override
    public void onClickOption() {
        interactor.showOptions(item);
    }

    /**
     * Does nothing; click tracking for this row goes through the SDK's click delegator set up in
     * onBind.
     */
    @Override
    public void onClickItem() {
    }

    @Override
    public void onImpress() {
        // The item's flag stops repeat reports. The SDK is told of the impression only when one
        // exists, and a MopubNativeSdk also gets the more button's listener attached again.
        if (!item.isImpressed()) {
            item.setImpressed(true);
            interactor.trackImpression(item.getImpressionUrls(), item.getId());
            BaseNativeSdk baseNativeSdk = item.getBaseNativeSdk();
            if (baseNativeSdk != null) {
                baseNativeSdk.impression();
            }
            if (baseNativeSdk instanceof MopubNativeSdk) {
                view.initMoreView();
            }
        }
    }
}
