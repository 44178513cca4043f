/*
 * Renders one bookmarked feed content item as a row. It inflates a fixed layout into itself and,
 * in bind, fills the cover, title, channel and relative time from the item. Row taps, context-menu
 * taps and impressions reported by an ImpressionTracker become callbacks carrying that item.
 * Listeners and the item are read only when each event happens, so they can be set in any order,
 * and events before the first bind are dropped.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;
import com.zenvitec.buzzscreen.sdk.impression.ImpressionTracker;

public class BookmarkItemView extends RelativeLayout {
    private ImageView coverImage;
    private TextView titleView;
    private ImageView channelImage;
    private TextView channelName;
    private TextView timestamp;
    private ImageView contextMenu;
    private ImpressionTracker impressionTracker;

    /**
     * Item from the latest bind; it is null until then, and every event callback checks it so
     * nothing is forwarded for an unbound row.
     */
    private FeedContentItem contentItem;
    private OnItemViewClickListener itemViewClickListener;
    private OnContextMenuClickListener contextMenuClickListener;
    private OnItemImpressListener itemImpressListener;

    public BookmarkItemView(Context context) {
        super(context);
        initViews(context);
    }

    public BookmarkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookmarkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing true attaches the layout's children under this RelativeLayout, so the
        // findViewById calls below search it and must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.view_feed_v2_bookmark_item, this, true);
        coverImage = (ImageView)findViewById(R.id.cover);
        titleView = (TextView)findViewById(R.id.title);
        channelImage = (ImageView)findViewById(R.id.channel_image);
        channelName = (TextView)findViewById(R.id.channel_name);
        timestamp = (TextView)findViewById(R.id.timestamp);

        contextMenu = (ImageView)findViewById(R.id.context_menu);
        contextMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contextMenuClickListener != null && contentItem != null) {
                    contextMenuClickListener.onContextMenuClicked(contentItem);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null && contentItem != null) {
                    itemViewClickListener.onClick(contentItem);
                }
            }
        });

        // The tracker watches this whole row; its callback forwards only when both an item and a
        // listener exist at the moment it fires.
        impressionTracker = new ImpressionTracker(this, new ImpressionTracker.OnImpressListener() {
            @Override
            public void onImpress(View view) {
                if (itemImpressListener != null && contentItem != null) {
                    itemImpressListener.onImpress(contentItem);
                }
            }
        });
    }

    /**
     * Expects a non-null item, since its getters are called directly; it can be called again to
     * rebind a reused row, and the new item replaces the old one for later callbacks.
     */
    public void bind(FeedContentItem item) {
        contentItem = item;

        // With a null URL no load is started and the ImageView is left as it was.
        if (item.getImageUrl() != null) {
            BuzzScreenImageLoader.getInstance().displayImage(item.getImageUrl(), coverImage);
        }
        titleView.setText(item.getTitle());

        channelName.setText(item.getChannelName());
        if (item.getChannelIconUrl() != null) {
            BuzzScreenImageLoader.getInstance().displayImage(item.getChannelIconUrl(), channelImage);
        }

        // createdAt is multiplied by 1000 because DateUtils takes epoch milliseconds, so the
        // stored value is treated as seconds: 1500000000 becomes 1500000000000 ms, which is then
        // shown relative to now, such as "3 hours ago".
        String relativeTime = DateUtils.getRelativeTimeSpanString(contentItem.getCreatedAt() * 1000L).toString();
        timestamp.setText(relativeTime);
    }

    /**
     * Replaces any earlier listener; null turns off forwarding of context-menu taps.
     */
    public void setOnContextMenuClickListener(OnContextMenuClickListener contextMenuClickListener) {
        this.contextMenuClickListener = contextMenuClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener itemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener;
    }

    public void setOnItemImpressListener(OnItemImpressListener itemImpressListener) {
        this.itemImpressListener = itemImpressListener;
    }

    /**
     * Callbacks receive the bound FeedContentItem rather than the View, so callers need no lookup
     * from view to data.
     */
    public interface OnContextMenuClickListener {
        void onContextMenuClicked(FeedContentItem item);
    }

    public interface OnItemViewClickListener {
        void onClick(FeedContentItem item);
    }

    public interface OnItemImpressListener {
        void onImpress(FeedContentItem item);
    }

}
