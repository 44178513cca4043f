/*
 * Portrait variant of the video item. Its constructor inflates the vertical layout into this view
 * and keeps the player view found in it. It has no icon or text fields to fill.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.exoplayer2.BuzzPlayerView;

public class VerticalVideoView extends VideoView {
    private BuzzPlayerView playerView;

    public VerticalVideoView(Context context) {
        this(context, null);
    }

    public VerticalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_vertical, this, true);

        playerView = findViewById(R.id.bs_player_view);
    }
}
