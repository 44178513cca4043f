/*
 * Video presenter for directly hosted video creatives. After the shared video loading, it feeds
 * the creative's video URL to the view's media source. It takes its landing URL from the video
 * tracker, but only when that tracker is a direct-video tracker.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp;

import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.DirectVideoAdTracker;

public class DirectVideoAdPresenter extends VideoAdPresenter<CampaignItemContract.DirectVideoAdView> implements CampaignItemContract.DirectVideoAdPresenter {
    public DirectVideoAdPresenter(CampaignItemContract.DirectVideoAdView view, BuzzCampaign campaign, NetworkManager networkManager, ScreenManager screenManager, ScreenTurnOffTimer screenTurnOffTimer) {
        super(view, campaign, networkManager, screenManager, screenTurnOffTimer);
    }

    @Override
    public void loadCampaign() {
        // The base load runs first; the media source is set afterwards, and only when the creative
        // really is a direct video.
        super.loadCampaign();
        CreativeDirectVideo directCreativeVideo = getCreative();
        if (directCreativeVideo != null) {
            view.initMediaSource(directCreativeVideo.getVideoUrl());
        }
    }

    @Override
    protected String getLandingUrl() {
        // Any other tracker type, or a null tracker, yields an empty string rather than null.
        return videoAdTracker instanceof DirectVideoAdTracker ? ((DirectVideoAdTracker) videoAdTracker).getLandingUrl() : "";
    }

    public CreativeDirectVideo getCreative() {
        // Returns null for any other creative type, so callers must check the result before use.
        return creative instanceof CreativeDirectVideo ? (CreativeDirectVideo) creative : null;
    }
}
