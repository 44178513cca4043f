/*
 * Declares the view and presenter pairs for feed rows: a shared View and Presenter, then content,
 * native ad and SDK ad variants. Each variant's presenter takes its typed view through setView and
 * its item model through onBind.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedSdkAdItem;
import com.zenvitec.buzzscreen.sdk.impression.ImpressionTracker;

public interface FeedItemContract {
    /**
     * Base view role; the title is the only setter that every row kind shares.
     */
    interface View {
        void setTitle(String title);
    }

    interface ContentView extends View {
        void setImageUrl(String imageUrl, int width, int height);

        void setSubtitle(String subtitle);

        void setChannel(String channel);

        void setMetatext(String metaText);

        void setIconImageUrl(String iconUrl);

        void setBookmark(boolean checked);

        void showNoticeIcon(boolean show);

    }

    /**
     * Content rows add bookmark and share actions, and the bookmark click carries the bookmark
     * state as a boolean.
     */
    interface ContentPresenter extends Presenter {
        void onClickBookmark(boolean bookmark);

        void onClickShare();

        void setView(ContentView view);

        void onBind(FeedContentItem feedContentItem);
    }

    interface NativeAdView extends View {
        void setImageUrl(String imageUrl, int width, int height);

        void setDescription(String description);

        void setCallToAction(String callToAction);

        void showAdchoice(boolean show);

        void setIconImageUrl(String iconUrl);

        void setSponsored(int sponsoredId);
    }

    interface NativeAdPresenter extends Presenter {
        void setView(NativeAdView view);
        void onBind(FeedNativeAdItem feedNativeAdItem);
        void onClickAdchoice();
    }

    /**
     * SDK ad rows differ from native ad rows in two ways: they take a ready-made ad-choice View,
     * and they register the third-party ad object through registerView instead of only switching
     * an ad-choice flag on or off.
     */
    interface SdkAdView extends View {
        void setImageUrl(String imageUrl, int width, int height);

        void setDescription(String description);

        void setCallToAction(String callToAction);

        /**
         * Overload that takes a string resource id instead of literal text.
         */
        void setCallToAction(int callToActionResId);

        void initMoreView();

        void setAdchoiceView(android.view.View adChoice);

        void registerView(BaseNativeSdk baseNativeSdk);

        void showAdchoiceView(boolean show);

        void setIconImageUrl(String iconUrl);

        void setSponsoredIcon(int sponsoredTextId);

        void setSponsored(int sponsoredTextId);
    }

    interface SdkAdPresenter extends Presenter {
        void setView(SdkAdView view);
        void onBind(FeedSdkAdItem feedSdkAdItem);
        void onClickAdchoice();
    }

    /**
     * Behaviour common to every presenter: item and option clicks, impression reporting, and
     * injection of the interactor and the impression tracker.
     */
    interface Presenter {
        void onClickItem();

        void onClickOption();

        void setInteractor(FeedContract.Interactor interactor);

        void onImpress();

        void setImpressionTracker(ImpressionTracker impressionTracker);
    }
}
