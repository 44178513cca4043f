package com.zenvitec.buzzscreen.sdk.feed.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.event.BookmarkEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's content config as the v1 feed keeps it: the bookmarked campaign ids, comma-joined
 * newest first in the preference "bookmarks" (the same key the v2 config cache uses). Changes are
 * sent to the server and posted on the EventBus.
 */
public class FeedContentConfig {
    private static final String KEY_BOOKMARKS = "bookmarks";

    public static String getBookmarkString() {
        return BuzzScreen.getInstance().getPreferenceStore().getString(KEY_BOOKMARKS, "");
    }

    public static List<String> getBookmarkList() {
        String bookmarks = getBookmarkString();
        if (TextUtils.isEmpty(bookmarks)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(bookmarks.split(",")));
    }

    public static boolean isBookmarked(long campaignId) {
        return getBookmarkList().contains(String.valueOf(campaignId));
    }

    public static void addBookmark(Context context, Campaign campaign) {
        List<String> bookmarks = getBookmarkList();
        String id = String.valueOf(campaign.getId());
        if (!bookmarks.contains(id)) {
            bookmarks.add(0, id);
            saveBookmarks(context, bookmarks);
        }
        EventBus.getDefault().post(new BookmarkEvent(true, campaign));
    }

    public static void removeBookmark(Context context, Campaign campaign) {
        List<String> bookmarks = getBookmarkList();
        if (bookmarks.remove(String.valueOf(campaign.getId()))) {
            saveBookmarks(context, bookmarks);
        }
        EventBus.getDefault().post(new BookmarkEvent(false, campaign));
    }

    /** Takes the campaign off the bookmarks when it is on them, else puts it on. */
    public static void toggleBookmark(Context context, Campaign campaign) {
        if (isBookmarked(campaign.getId())) {
            removeBookmark(context, campaign);
        } else {
            addBookmark(context, campaign);
        }
    }

    /**
     * Called once a report was sent: the lists showing the campaign drop it.
     */
    public static void reportCampaign(Context context, Campaign campaign) {
        EventBus.getDefault().post(new ReportEvent(campaign));
    }

    private static void saveBookmarks(Context context, List<String> bookmarks) {
        BuzzScreen.getInstance().getPreferenceStore().putString(KEY_BOOKMARKS, TextUtils.join(",", bookmarks));
        BuzzScreenApi.postCampaignConfig(context);
    }
}
