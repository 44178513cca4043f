package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;

/**
 * A content's page inside the feed: its click URL (macros filled) in a web view, under a bar with
 * back and bookmark. Back (the button or the device's) removes it.
 */
public class FeedLandingView extends LinearLayout {
    private final FeedOverlayHeader header;
    private final WebView webView;
    private Campaign campaign;
    private String placeKey;
    private Feed feed;

    public FeedLandingView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_landing);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.feed_card));

        header = new FeedOverlayHeader(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        header.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    feed.closeView(FeedLandingView.this);
                }
            }
        });
        header.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedContentConfig.toggleBookmark(getContext(), campaign);
                updateBookmark();
            }
        });
    }

    /**
     * The content, and the place key its click is counted for.
     */
    public void prepareData(Campaign campaign, String placeKey) {
        this.campaign = campaign;
        this.placeKey = placeKey;
        header.titleView.setText(campaign.getChannel() != null ? campaign.getChannel().getName() : campaign.getName());
        header.actionButton.setVisibility(VISIBLE);
        updateBookmark();
    }

    /**
     * Opens the page: the click URL needs the feed's session.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
        String url = CampaignUtil.parseClickUrl(campaign, feed.getFeedSession().getSessionId(), placeKey);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    private void updateBookmark() {
        header.actionButton.setText(FeedContentConfig.isBookmarked(campaign.getId()) ? R.string.feed_bookmarked : R.string.feed_bookmark);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        webView.stopLoading();
    }
}
