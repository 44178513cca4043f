/*
 * Base class for presenters that render one campaign's creative. The constructor casts the
 * creative to the subclass's creative type, and subclasses turn it into an Asset of display
 * fields. The impression and click hooks fire the campaign's tracker URLs, while setView and
 * onDetached are hooks for subclasses that must attach or release a view.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

abstract public class ItemPresenter<T extends Creative> {

    private static final String logTag = ItemPresenter.class.getSimpleName();

    protected final Campaign campaign;
    protected T creative;

    protected ViewGroup view;

    protected ItemPresenter(Campaign campaign, Class<T> type) {
        this.campaign = campaign;
        // type.cast throws ClassCastException when the campaign's creative is not of type T, so
        // the presenter must match the creative.
        this.creative = type.cast(campaign.getCreative());
    }

    public void onImpression() {
        CampaignUtil.getInstance().requestTrackers(campaign.getImpressionUrls(), null, null);
    }

    /**
     * The context is not used here, so subclasses may pass null when only tracking is needed.
     */
    public void onClick(Context context) {
        CampaignUtil.getInstance().requestTrackers(campaign.getClickBeacons(), null, null);
    }

    public void setView(ViewGroup viewGroup) {
        view = viewGroup;
    }

    abstract public Asset parseCreativeToAsset();

    public void onDetached() {
    }

    static public class Asset {

        String title;
        String callToAction;
        String description;
        String imageUrl;
        String iconUrl;
        String adchoiceUrl;
        View adchoiceView;
        /**
         * Stays 0 unless a subclass sets it; the fields are package-private, so only presenters in
         * this package fill them.
         */
        int sponsoredIconResourceId;

        public String getTitle() {
            return title;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAdchoiceUrl() {
            return adchoiceUrl;
        }

        public View getAdchoiceView() {
            return adchoiceView;
        }

        public int getSponsoredIconResourceId() {
            return sponsoredIconResourceId;
        }

    }
}
