/*
 * Video presenter for VAST creatives. After the shared video loading, it passes the creative's
 * VAST tag to the view's media source. Its landing URL is the creative's click-through.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.BuzzCampaign;

public class VastVideoAdPresenter extends VideoAdPresenter<CampaignItemContract.VastVideoAdView> implements CampaignItemContract.VastVideoAdPresenter {
    public VastVideoAdPresenter(CampaignItemContract.VastVideoAdView view, BuzzCampaign campaign, NetworkManager networkManager, ScreenManager screenManager, ScreenTurnOffTimer screenTurnOffTimer) {
        super(view, campaign, networkManager, screenManager, screenTurnOffTimer);
    }

    @Override
    public void loadCampaign() {
        // The base load runs first, and the tag is set only when the creative is a VAST video.
        super.loadCampaign();
        CreativeVastVideo vastCreativeVideo = getCreative();
        if (vastCreativeVideo != null) {
            view.initMediaSource(vastCreativeVideo.getVastTag());
        }
    }

    @Override
    protected String getLandingUrl() {
        CreativeVastVideo vastCreativeVideo = getCreative();
        // Falls back to an empty string when the creative is not a VAST video; otherwise the
        // click-through is returned as is.
        return vastCreativeVideo != null ? vastCreativeVideo.getVastClickThrough() : "";
    }

    public CreativeVastVideo getCreative() {
        // Returns null for any other creative type.
        return creative instanceof CreativeVastVideo ? (CreativeVastVideo) creative : null;
    }
}
