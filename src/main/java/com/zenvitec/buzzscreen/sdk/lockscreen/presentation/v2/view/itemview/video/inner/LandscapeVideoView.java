/*
 * Lays out a landscape video item on the lock screen. The constructor inflates a layout into this
 * view and looks up its children. Callers then fill the icon, title and description through the
 * dispatch methods. reinitializePlayerLayout sizes the player box from the portrait screen size
 * and works on playerLayout, so it must run after construction.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.video.inner;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.exoplayer2.BuzzPlayerView;
import com.zenvitec.locker.BuzzLockerImageLoader;

public class LandscapeVideoView extends VideoView {
    private LinearLayout adLayout;
    private FrameLayout playerLayout;
    private BuzzPlayerView playerView;
    private LinearLayout contentLayout;
    private ImageView iconView;
    private LinearLayout textContentLayout;
    private TextView titleView;
    private TextView descriptionView;

    public LandscapeVideoView(Context context) {
        this(context, null);
    }

    public LandscapeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching with root this and true makes the inflated views children of this view, which
        // the findViewById calls below rely on. Each lookup returns null if the layout has no view
        // with that id.
        LayoutInflater.from(context).inflate(R.layout.view_video_landscape, this, true);

        adLayout = findViewById(R.id.bs_ad_layout);
        playerLayout = findViewById(R.id.bs_player_layout);
        playerView = findViewById(R.id.bs_player_view);
        contentLayout = findViewById(R.id.bs_content_layout);
        iconView = findViewById(R.id.bs_icon);
        textContentLayout = findViewById(R.id.bs_text_content_layout);
        titleView = findViewById(R.id.bs_title);
        descriptionView = findViewById(R.id.bs_description);
    }

    public void reinitializePlayerLayout() {
        Point point = DeviceUtils.getPortraitScreenSize(getContext().getApplicationContext());
        int width = point.x;
        int height = point.y;

        // The box spans the full width, and its height is 9/16 of the width, truncated by the int
        // cast. For a width of 1080 the height is 607.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.5625f));
        // The top margin is a fifth of the screen height (0.4 / 2), so a height of 1920 gives 384.
        // The other margins are zero.
        params.setMargins(0, (int) (height * 0.4 / 2), 0, 0);
        playerLayout.setLayoutParams(params);
    }

    public void dispatchIcon(String icon) {
        BuzzLockerImageLoader.getInstance().displayImage(icon, iconView);
    }

    public void dispatchTitle(String title) {
        titleView.setText(title);
    }

    public void dispatchDescription(String description) {
        // An empty description hides the view instead of showing blank text. Any non-empty text
        // makes the view visible again, so a hidden description does not stay hidden on the next
        // call.
        if (StringUtils.isEmpty(description)) {
            descriptionView.setVisibility(GONE);
            return;
        }
        descriptionView.setText(description);
        descriptionView.setVisibility(VISIBLE);
    }
}
