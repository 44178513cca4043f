/*
 * List row for a channel, showing icon, name, optional category text and a follow button. Row taps
 * and follow-button taps go to separate listeners, each only once a channel is bound. The button's
 * selected state is taken from channel.isFollowing() at bind time and is not changed by a tap. The
 * follow button becomes visible in bind only if a follow listener was set first, as ChannelAdapter
 * does when it creates each row.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedChannel;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class ChannelItemView extends FrameLayout {

    private FeedChannel channel;

    private ImageView imageView;
    private TextView nameView;
    private TextView categoryView;
    private ImageView followButton;

    private OnItemViewClickListener itemClickListener;
    private OnFollowListener followListener;

    public ChannelItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated into this FrameLayout, so the child lookups below find the layout's views.
        inflate(context, R.layout.view_feed_v2_channel_list_item, this);

        imageView = findViewById(R.id.channel_image);
        nameView = findViewById((R.id.channel_name));
        followButton = findViewById(R.id.follow);
        categoryView = findViewById(R.id.description);
        // The button handles its own taps, so a follow tap is kept apart from the whole-row click.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null && channel != null) {
                    followListener.onFollow(channel);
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
        this.channel = channel;
        // This only ever sets VISIBLE; without a listener the button keeps the layout's own
        // visibility.
        if (followListener != null) {
            followButton.setVisibility(VISIBLE);
        }
        if (channel.getIconUrl() != null) {
            BuzzScreenImageLoader.getInstance().displayImage(channel.getIconUrl(), imageView);
        }
        nameView.setText(channel.getName());
        // A tap only notifies the listener, so the selected state changes only when the row is
        // bound again with updated channel data.
        followButton.setSelected(channel.isFollowing());

        // TextUtils.isEmpty treats null and "" alike, so a channel without a category hides the
        // line with GONE instead of leaving blank space. The VISIBLE branch restores it when a
        // reused row gets a channel that has one.
        if (TextUtils.isEmpty(channel.getCategory())) {
            categoryView.setVisibility(GONE);
        } else {
            categoryView.setVisibility(VISIBLE);
            categoryView.setText(channel.getCategory());
        }
    }

    public void setOnItemViewClickListener(OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }

    public interface OnItemViewClickListener {
        void onClick(FeedChannel channel);
    }

    public interface OnFollowListener {
        void onFollow(FeedChannel channel);
    }
}
