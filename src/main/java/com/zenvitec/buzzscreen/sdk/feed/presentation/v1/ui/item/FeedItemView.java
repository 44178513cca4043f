package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.ReportDialogFactory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.presenter.FeedItemPresenter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.RecyclerImpressionTracker;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.zenvitec.buzzscreen.sdk.image.BuzzScreenImageLoader;

/**
 * One card of a feed list, bound to the presenter of its campaign: image, title, description;
 * for a content its channel (tap opens the channel page) and bookmark / share / report buttons;
 * for an ad the "Sponsored" mark and the call to action. Tapping the card is the presenter's
 * click.
 */
public class FeedItemView extends LinearLayout implements RecyclerImpressionTracker.TrackableRecyclerItem {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView channelView;
    private final LinearLayout actionRow;
    private final TextView bookmarkButton;
    private final TextView shareButton;
    private final TextView reportButton;
    private final TextView sponsoredView;
    private final Button callToActionButton;

    private FeedItemPresenter<?> presenter;

    public FeedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.feed_card));
        int padding = DrawingUtils.dipToPixel(context, 12);

        channelView = new TextView(context);
        channelView.setTextColor(getResources().getColor(R.color.feed_text_secondary));
        channelView.setPadding(padding, padding, padding, padding / 2);
        addView(channelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(getResources().getColor(R.color.feed_image_placeholder));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, DrawingUtils.dipToPixel(context, 180)));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.feed_text_primary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descriptionView = new TextView(context);
        descriptionView.setTextColor(getResources().getColor(R.color.feed_text_secondary));
        descriptionView.setMaxLines(3);
        descriptionView.setPadding(padding, padding / 2, padding, 0);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionRow = new LinearLayout(context);
        actionRow.setOrientation(HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        actionRow.setPadding(padding, padding / 2, padding, padding);
        sponsoredView = addActionText(context, R.string.feed_sponsored);
        bookmarkButton = addActionText(context, R.string.feed_bookmark);
        shareButton = addActionText(context, R.string.feed_share);
        reportButton = addActionText(context, R.string.feed_report);
        View spacer = new View(context);
        actionRow.addView(spacer, new LayoutParams(0, 1, 1f));
        callToActionButton = new Button(context);
        actionRow.addView(callToActionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actionRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.handleClick(getContext());
                }
            }
        });
        callToActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.handleClick(getContext());
                }
            }
        });
    }

    private TextView addActionText(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextColor(getResources().getColor(R.color.feed_text_secondary));
        int padding = DrawingUtils.dipToPixel(context, 8);
        view.setPadding(0, padding, padding * 2, padding);
        actionRow.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public FeedItemPresenter<?> getPresenter() {
        return presenter;
    }

    public void bind(final FeedItemPresenter<?> presenter, boolean showChannel) {
        this.presenter = presenter;
        presenter.setView(this);
        final Campaign campaign = presenter.getCampaign();
        FeedItemPresenter.Asset asset = presenter.parseCreativeToAsset();

        titleView.setText(asset.getTitle());
        descriptionView.setText(asset.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(asset.getDescription()) ? GONE : VISIBLE);
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(asset.getImageUrl())) {
            BuzzScreenImageLoader.getInstance().displayImage(asset.getImageUrl(), imageView);
        }

        if (campaign.isAd()) {
            channelView.setVisibility(GONE);
            sponsoredView.setVisibility(VISIBLE);
            sponsoredView.setText(R.string.feed_sponsored);
            bookmarkButton.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            reportButton.setVisibility(GONE);
            String callToAction = asset.getCallToAction();
            callToActionButton.setText(TextUtils.isEmpty(callToAction) ? campaign.getCallToAction() : callToAction);
            callToActionButton.setVisibility(TextUtils.isEmpty(callToActionButton.getText()) ? GONE : VISIBLE);
            return;
        }

        sponsoredView.setVisibility(presenter.isVideoType() ? VISIBLE : GONE);
        if (presenter.isVideoType()) {
            sponsoredView.setText(R.string.feed_video);
        }
        callToActionButton.setVisibility(GONE);
        final ContentChannel channel = campaign.getChannel();
        if (showChannel && channel != null) {
            channelView.setText(channel.getName());
            channelView.setVisibility(VISIBLE);
            channelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter.getFeed() != null) {
                        presenter.getFeed().showChannelPage(FeedItemView.this, channel);
                    }
                }
            });
        } else {
            channelView.setVisibility(GONE);
        }

        bookmarkButton.setVisibility(VISIBLE);
        updateBookmark(campaign);
        bookmarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedContentConfig.toggleBookmark(getContext(), campaign);
                updateBookmark(campaign);
            }
        });
        shareButton.setVisibility(VISIBLE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = campaign.getSourceUrl();
                FeedUtils.showShareDialog(getContext(), TextUtils.isEmpty(url) ? String.valueOf(titleView.getText()) : titleView.getText() + " " + url);
            }
        });
        reportButton.setVisibility(VISIBLE);
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReportDialogFactory().makeReportDialogForFeed(getContext(), campaign).show();
            }
        });
    }

    private void updateBookmark(Campaign campaign) {
        bookmarkButton.setText(FeedContentConfig.isBookmarked(campaign.getId()) ? R.string.feed_bookmarked : R.string.feed_bookmark);
    }

    @Override
    public void trackImpression() {
        if (presenter != null) {
            presenter.handleImpression();
        }
    }
}
