/*
 * Video presenter for direct-video creatives: the base class asks createVideoAdManager for a
 * manager, and this returns one that plays the creative's video URL.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.model.creative.CreativeDirectVideo;

class DirectVideoPresenter extends VideoCampaignPresenter {
    private static final String TAG = DirectVideoPresenter.class.getSimpleName();

    @Override
    protected VideoAdManager createVideoAdManager(BuzzCampaign campaign) {
        return createDirectVideoAdManager(campaign);
    }

    DirectVideoPresenter(CreativeDirectVideo creative) {
        super(creative);
    }

    protected DirectVideoAdManager createDirectVideoAdManager(BuzzCampaign campaign) {
        // The cast holds because the constructor accepts only a CreativeDirectVideo.
        CreativeDirectVideo creative = (CreativeDirectVideo) this.creative;
        return new DirectVideoAdManager(campaign, creative.getVideoUrl());
    }
}
