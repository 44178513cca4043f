/*
 * Grid cell for a followed channel, with an icon, a name, an unfollow button and a whole-cell tap.
 * Taps are forwarded only when a channel has been bound and the matching listener is set. The
 * unfollow button is made visible during bind if an unfollow listener is already present, so the
 * listener must be set before bind for the button to appear.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class ChannelGridItemView extends FrameLayout {

    private FeedChannel channel;

    private ImageView imageView;
    private TextView nameView;
    private ImageView unfollowButton;

    private OnItemViewClickListener itemClickListener;
    private OnUnfollowListener unfollowListener;

    public ChannelGridItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated into this FrameLayout, so findViewById below finds the layout's children.
        inflate(context, R.layout.view_feed_v2_channel_grid_item, this);

        imageView = findViewById(R.id.channel_image);
        nameView = findViewById((R.id.channel_name));
        unfollowButton = findViewById(R.id.unfollow);
        // The button's own handler takes the tap, so tapping unfollow does not also trigger the
        // whole-cell click.
        unfollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unfollowListener != null && channel != null) {
                    unfollowListener.onUnfollow(channel);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && channel != null) {
                    itemClickListener.onClick(channel);
                }
            }
        });
    }

    public void bind(FeedChannel channel) {
        // Held so both click handlers report the channel bound most recently.
        this.channel = channel;
        // This only sets VISIBLE and never hides the button; the layout's own visibility applies
        // until a bind happens with a listener present.
        if (unfollowListener != null) {
            unfollowButton.setVisibility(VISIBLE);
        }
        // Image loading is skipped when the channel has no icon URL.
        if (channel.getIconUrl() != null) {
            BuzzScreenImageLoader.getInstance().displayImage(channel.getIconUrl(), imageView);
        }
        nameView.setText(channel.getName());
    }

    public void setOnItemViewClickListener(OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnUnfollowListener(OnUnfollowListener unfollowListener) {
        this.unfollowListener = unfollowListener;
    }

    public interface OnItemViewClickListener {
        void onClick(FeedChannel channel);
    }

    public interface OnUnfollowListener {
        void onUnfollow(FeedChannel channel);
    }
}
