/*
 * Video presenter for VAST creatives: the manager it supplies is built from the creative's VAST
 * tag, click-through and click-tracking values.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;

class VastVideoPresenter extends VideoCampaignPresenter {
    private static final String TAG = VastVideoPresenter.class.getSimpleName();

    @Override
    protected VideoAdManager createVideoAdManager(BuzzCampaign campaign) {
        return createVastVideoAdManager(campaign);
    }

    VastVideoPresenter(CreativeVastVideo creative) {
        super(creative);
    }

    protected VastVideoAdManager createVastVideoAdManager(BuzzCampaign campaign) {
        // The cast holds because the constructor accepts only a CreativeVastVideo.
        CreativeVastVideo creative = (CreativeVastVideo) this.creative;
        return new VastVideoAdManager(campaign, creative.getVastTag(), creative.getVastClickThrough(), creative.getVastClickTrackings());
    }
}
