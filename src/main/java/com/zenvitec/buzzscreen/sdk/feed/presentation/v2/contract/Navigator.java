/*
 * Declares the navigation used by the feed screens. It opens saved campaigns, a channel feed, a
 * channel list, a report screen or a browser, and lands on an item as a card view or a video. Back
 * presses are split into a check and a handler, and both take the FragmentManager.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;

import java.util.ArrayList;

public interface Navigator {
    void openSavedCampaigns(FragmentActivity activity, ArrayList<String> contentIds, String filterChannelIds, String title);

    void openChannelFeed(FragmentActivity activity, long channelId, String title);

    void openChannelList(FragmentActivity activity, String categoryId, String title);

    void openReport(Context context, FeedItem feedItem, OnReportListener onReportListener);

    void openBrowser(Context context, String url);

    /**
     * This is the only landing call that returns a value: a LockCardViewFragment built for the
     * item, session id and place key.
     */
    LockCardViewFragment landingCardView(FragmentActivity activity, FeedItem feedItem, String sessionId, String placeKey);

    void landingVideo(Context context, FeedItem feedItem, String sessionId);

    void handleBackPressed(FragmentManager fragmentManager);

    boolean canHandleBackPressed(FragmentManager fragmentManager);

    /**
     * Receives the chosen report reason from the report screen. Its parameters match
     * onSelectReportReason in the feed and campaign list presenters.
     */
    interface OnReportListener {
        void onReport(FeedItem feedItem, CampaignReporter.ReportReason reportReason);
    }
}
