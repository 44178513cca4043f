/*
 * Shows a direct video ad in vertical form. It inflates its layout into this view, finds the inner
 * video view and the shared player view, and wires the player buttons.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.inner.VerticalVideoView;
import com.zenvitec.locker.BuzzCampaign;

public class DirectVideoAdVerticalView extends DirectVideoAdView {
    private final VerticalVideoView verticalVideoView;

    /**
     * playerView is assigned before initListeners, because the click listeners are attached to
     * that view.
     */
    public DirectVideoAdVerticalView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_rolling_video_direct_ad_vertical, this, true);
        verticalVideoView = findViewById(R.id.bs_video_view);
        playerView = findViewById(R.id.bs_player_view);
        initListeners();
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeVideo creativeVideo, boolean isRolling) {

    }
}
