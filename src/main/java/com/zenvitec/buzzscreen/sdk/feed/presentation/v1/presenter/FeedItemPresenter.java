/*
 * Base presenter tying one feed campaign to its view: it holds the campaign, its creative cast to
 * the subclass's type, the place key, the Feed and the bound view. Impression and click handling
 * send the campaign's tracker URLs along with the feed session's id and the place key. Impressions
 * are sent at most once until reset. Subclasses turn the creative into an Asset for display and
 * add click or lifecycle behavior. setFeed must come before any impression or click, since both
 * read the feed session.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.RecyclerImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.locker.BuzzLocker;

public abstract class FeedItemPresenter<T extends Creative> {
    static final String TAG = FeedItemPresenter.class.getSimpleName();

    protected Campaign campaign;
    protected String placeKey;
    /**
     * Set once impression trackers have been sent; clearImpression resets it so the next
     * handleImpression sends them again.
     */
    protected boolean isAlreadyImpressed;
    protected Feed feed;
    protected ViewGroup view;
    protected T creative;

    public FeedItemPresenter(Campaign campaign, String placeKey, Class<T> creativeClass) {
        this.campaign = campaign;
        this.placeKey = placeKey;
        // Class.cast throws ClassCastException when the creative is not of type T, so the
        // campaign's creative must match the subclass.
        this.creative = creativeClass.cast(campaign.getCreative());
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setView(ViewGroup view) {
        this.view = view;
    }

    public boolean isVideoType() {
        LandingType landingType = LandingType.get(creative.getLandingType());
        return landingType == LandingType.OVERLAY || landingType == LandingType.YOUTUBE_PLAYER;
    }

    public void clearImpression() {
        this.isAlreadyImpressed = false;
    }

    /**
     * For example, after clearImpression the first call sends the trackers and sets the flag, and
     * a second call does nothing.
     */
    public void handleImpression() {
        if (!isAlreadyImpressed) {
            trackImpression();
            isAlreadyImpressed = true;
        }
    }

    void trackImpression() {
        FeedSession feedSession = feed.getFeedSession();
        CampaignUtil.getInstance().requestTrackers(campaign.getImpressionUrls(), feedSession.getSessionId(), placeKey);
    }

    /**
     * Sends the click beacons only; subclasses call this first and then open the landing.
     */
    public void handleClick(Context context) {
        FeedSession feedSession = feed.getFeedSession();
        CampaignUtil.getInstance().requestTrackers(campaign.getClickBeacons(), feedSession.getSessionId(), placeKey);
    }

    public void onAdchoiceButtonClicked() {
        BuzzLocker.getInstance().landing(campaign.getCreative().getAdchoiceUrl());
    }

    public abstract Asset parseCreativeToAsset();

    public RecyclerImpressionTracker.TrackableRecyclerItem getTrackableRecyclerItem() {
        // Returns null when no view has been set or when the view does not implement
        // TrackableRecyclerItem.
        if (view instanceof RecyclerImpressionTracker.TrackableRecyclerItem) {
            return (RecyclerImpressionTracker.TrackableRecyclerItem) view;
        } else {
            return null;
        }
    }

    public Campaign getCampaign() {
        return this.campaign;
    }

    /**
     * Empty here; FeedSdkAdPresenter overrides it to unregister its view.
     */
    public void onDetached() {
    }

    /**
     * Display values filled in by subclasses within this package; any field a subclass does not
     * set stays null or zero.
     */
    public static class Asset {
        String title;
        String description;
        String callToAction;
        String imageUrl;
        int width;
        int height;
        String iconUrl;
        String adchoiceUrl;
        View adchoiceView;
        int sponsoredIconResourceId;

        public Asset() {
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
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
