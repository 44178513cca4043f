package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A class for feed channel.
 */
public class ChannelConfig {
    private static final String logTag = ChannelConfig.class.getSimpleName();

    /**
     * Get following channel list.
     *
     * @return following channel list String.
     */
    public static String getFollowingString() {
        return BuzzScreen.getInstance().getPreferenceStore().getString("following_channels", "");
    }

    /**
     * Get unfollowing channel list String.
     *
     * @return unfollowing channel list String.
     */
    public static String getUnfollowingString() {
        return BuzzScreen.getInstance().getPreferenceStore().getString("unfollowing_channels", "");
    }

    /**
     * Get following channel list.
     *
     * @return following channel list.
     */
    public static ArrayList<String> getFollowingList() {
        // Splitting an empty string would give one empty element, so the empty case returns an
        // empty list instead.
        if (StringUtils.isEmpty(getFollowingString())) {
            return new ArrayList<>();
        } else {
            // The stored value is a comma-joined list of ids, for example "12,7,3"; wrapping in
            // ArrayList makes the result mutable for add and remove.
            return new ArrayList<>(Arrays.asList(getFollowingString().split(",")));
        }
    }

    /**
     * Get unfollowing channel list.
     *
     * @return unfollowing channel list.
     */
    public static ArrayList<String> getUnfollowingList() {
        if (StringUtils.isEmpty(getUnfollowingString())) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(getUnfollowingString().split(",")));
        }
    }

    /**
     * Add channel follow list.
     *
     * @param channelId channel id want to follow.
     * @return successful addition.
     */
    public static boolean addFollowing(long channelId) {
        ArrayList<String> storedChannels = getFollowingList();
        if (storedChannels.contains(String.valueOf(channelId))) {
            return false;
        }
        // Ids are stored as decimal strings, so contains and remove compare on String.valueOf of
        // the same long.
        storedChannels.add(0, String.valueOf(channelId));
        BuzzScreen.getInstance().getPreferenceStore().putString("following_channels", TextUtils.join(",", storedChannels));
        return true;
    }

    /**
     * Delete channel follow list.
     *
     * @param channelId channel id want to delete from follow list.
     */
    public static void removeFollowing(long channelId) {
        ArrayList<String> storedChannels = getFollowingList();
        // Passing a String selects remove(Object) rather than remove(int index).
        storedChannels.remove(String.valueOf(channelId));
        BuzzScreen.getInstance().getPreferenceStore().putString("following_channels", TextUtils.join(",", storedChannels));
    }

    /**
     * Add channel unfollow list.
     *
     * @param channelId channel id want to unfollow.
     * @return successful addition.
     */
    public static boolean addUnfollowing(long channelId) {
        ArrayList<String> storedChannels = getUnfollowingList();
        String channelIdStr = String.valueOf(channelId);
        if (storedChannels.contains(channelIdStr)) {
            return false;
        }
        storedChannels.add(0, channelIdStr);
        BuzzScreen.getInstance().getPreferenceStore().putString("unfollowing_channels", TextUtils.join(",", storedChannels));
        return true;
    }

    /**
     * Delete channel unfollow list.
     *
     * @param channelId channel id want to delete from unfollow list.
     */
    public static void removeUnfollowing(long channelId) {
        ArrayList<String> storedChannels = getUnfollowingList();
        storedChannels.remove(String.valueOf(channelId));
        BuzzScreen.getInstance().getPreferenceStore().putString("unfollowing_channels", TextUtils.join(",", storedChannels));
    }

    /**
     * Send channel information to server.
     *
     * @param context activity or application
     */
    public static void sendToServer(Context context) {
        LogHelper.d(logTag, "sendToServer");
        BuzzScreenApi.postChannelConfig(context);
    }
}
