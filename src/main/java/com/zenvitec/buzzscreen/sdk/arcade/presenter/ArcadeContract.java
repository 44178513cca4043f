package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

/**
 * Arcade ads: the presenter loads and releases an ad, the view (the arcade's banner or the exit
 * dialog) shows it.
 */
public interface ArcadeContract {
    interface View {
        void dispatchAd(Campaign campaign);

        void showAd();

        void hideAd();

        void notifyNofill();
    }

    interface Presenter {
        void loadAd();

        void unloadAd();
    }
}
