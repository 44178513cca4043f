/*
 * Shows a direct video ad in landscape form. It inflates its own layout into this view and hands
 * the shared player view to the base class. On dispatch it resets the inner video view, then fills
 * in the creative's icon, title and description.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.inner.LandscapeVideoView;
import com.zenvitec.locker.BuzzCampaign;

public class DirectVideoAdLandscapeView extends DirectVideoAdView {
    private final LandscapeVideoView landscapeVideoView;

    /**
     * The layout is inflated into this view first. playerView must be assigned before
     * initListeners, because initListeners attaches the go-to and replay click handlers to it.
     */
    public DirectVideoAdLandscapeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_rolling_video_direct_ad_landscape, this, true);
        landscapeVideoView = findViewById(R.id.bs_video_view);
        playerView = findViewById(R.id.bs_player_view);
        initListeners();
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeVideo creativeVideo, boolean isRolling) {
        // The player layout is reset before the icon and text are refreshed from the new creative.
        landscapeVideoView.reinitializePlayerLayout();

        landscapeVideoView.dispatchIcon(creativeVideo.getIconUrl());
        landscapeVideoView.dispatchTitle(creativeVideo.getTitle());
        landscapeVideoView.dispatchDescription(creativeVideo.getDescription());
    }
}
