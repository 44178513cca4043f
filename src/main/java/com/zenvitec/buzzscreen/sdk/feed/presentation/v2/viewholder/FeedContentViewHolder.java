/*
 * Binds one editorial feed article to a recycled row view and forwards the row's taps to a
 * presenter. The presenter pushes the article's fields into the view through the setters, and the
 * view hands each click back to the presenter without deciding anything itself. The holder and the
 * presenter are paired one-to-one: onBind passes the item on to the presenter, which then calls
 * the setters on this holder.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.viewholder.contract.FeedItemContract;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

public class FeedContentViewHolder extends FeedViewHolder implements FeedItemContract.ContentView {
    private final FeedItemContract.ContentPresenter presenter;
    /**
     * When true, the main image is sized from the item's width and height; when false, it always
     * loads at the layout's own size.
     */
    private final boolean aspectRatioEnabled;
    private final TextView titleView;
    private final TextView channelView;
    private final TextView metaView;
    private final ImageView mainImageView;
    private final ImageView iconImageView;
    private final LinearLayout videoTagView;
    private final ImageView shareButton;
    private final ImageView bookmarkButton;
    private final ImageView moreButton;

    /**
     * Looks up every child view once and wires the listeners here, so later binds only change
     * content and never add listeners again.
     */
    public FeedContentViewHolder(final View itemView, FeedItemContract.ContentPresenter presenter, boolean aspectRatioEnabled) {
        super(itemView);

        this.presenter = presenter;
        titleView = itemView.findViewById(R.id.textTitle);
        channelView = itemView.findViewById(R.id.textChannel);
        metaView = itemView.findViewById(R.id.textMeta);
        mainImageView = itemView.findViewById(R.id.imageMain);
        iconImageView = itemView.findViewById(R.id.imageIcon);
        videoTagView = itemView.findViewById(R.id.videoTag);
        shareButton = itemView.findViewById(R.id.imageShare);
        bookmarkButton = itemView.findViewById(R.id.imageBookmark);
        moreButton = itemView.findViewById(R.id.imageMore);

        this.aspectRatioEnabled = aspectRatioEnabled;

        setClickListeners();
    }

    private void setClickListeners() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickItem();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickShare();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the current bookmark state, so a tap asks for its
                // opposite: a selected button sends false and an unselected one sends true.
                presenter.onClickBookmark(!v.isSelected());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClickOption();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Writes to the same text view as setChannel, so whichever of the two runs last wins.
     */
    @Override
    public void setSubtitle(String subtitle) {
        channelView.setText(subtitle);
    }

    @Override
    public void setMetatext(String meta) {
        metaView.setText(meta);
    }

    @Override
    public void setImageUrl(String url, int width, int height) {
        // Both sizes must be positive before the aspect-ratio path is used; for example, 640 by 0
        // falls through to a plain load even when the flag is on.
        if (aspectRatioEnabled && width > 0 && height > 0) {
            FeedUtils.loadImageWithAspectRatio(itemView.getContext(), width, height, url, mainImageView);
        } else {
            BuzzScreenImageLoader.getInstance().displayImage(url, mainImageView);
        }
    }

    @Override
    public void setIconImageUrl(String url) {
        BuzzScreenImageLoader.getInstance().displayImage(url, iconImageView);
    }

    @Override
    public void showNoticeIcon(boolean shouldShow) {
        // GONE rather than INVISIBLE, so the tag takes no space on rows that don't show it.
        videoTagView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChannel(String channelName) {
        channelView.setText(channelName);
    }

    @Override
    public void setBookmark(boolean bookmarked) {
        bookmarkButton.setSelected(bookmarked);
    }

    /**
     * The cast assumes the adapter only binds content items to this holder; any other FeedItem
     * subtype throws ClassCastException.
     */
    @Override
    public void onBind(FeedItem item) {
        presenter.onBind((FeedContentItem) item);
    }
}
