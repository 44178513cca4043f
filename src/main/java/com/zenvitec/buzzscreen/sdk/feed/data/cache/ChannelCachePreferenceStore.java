/*
 * Persists followed, unfollowed and recently fetched channels as JSON lists in a PreferenceStore,
 * written and parsed with Gson, and answers every ChannelCache call synchronously through the
 * given callback. addFollow and addUnfollow keep the two follow lists apart: a channel added to
 * one is removed from the other in the same call. Id lookups prefer the JSON lists and read
 * separate comma-separated id strings only when the JSON key was never written. Each read parses
 * the stored string afresh, so nothing is held in memory between calls.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.cache;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChannelCachePreferenceStore implements ChannelCache {
    /**
     * Keys holding comma-separated id strings; this class only reads them, as the fallback in the
     * id getters.
     */
    private static final String KEY_FOLLOWING_CHANNELS = "following_channels";
    private static final String KEY_UNFOLLOWING_CHANNELS = "unfollowing_channels";

    /**
     * Keys holding Gson JSON arrays of ContentChannelResponse; absent until the matching put or
     * add method first writes them.
     */
    private static final String KEY_FOLLOWING_CHANNELS_DATA = "following_channels_data";
    private static final String KEY_UNFOLLOWING_CHANNELS_DATA = "unfollowing_channels_data";
    private static final String KEY_RECENT_CHANNELS_DATA = "recent_channels_data";

    private final PreferenceStore preferenceStore;
    private final Gson gson;

    public ChannelCachePreferenceStore(PreferenceStore preferenceStore, Gson gson) {
        this.preferenceStore = preferenceStore;
        this.gson = gson;
    }

    @Override
    public void addFollow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        List<ContentChannelResponse> channels = loadFollowingChannels();
        if (channels == null) {
            channels = new ArrayList<>();
        }
        // Membership uses ContentChannelResponse.equals; the new channel goes to index 0 so the
        // list stays newest-first, and the store is rewritten only when the list changed.
        if (!channels.contains(channel)) {
            channels.add(0, channel);
            preferenceStore.putString(KEY_FOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        }
        // Runs after the following list is saved so the channel cannot stay in both lists; the
        // null callback means nothing is reported for this removal.
        removeFromUnfollowing(channel, null);
        // Reports the following list whether or not it changed, e.g. re-following channel A in [A,
        // B] writes nothing and returns [A, B].
        callback.onSuccess(channels);
    }

    @Override
    public void addUnfollow(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        List<ContentChannelResponse> channels = loadUnfollowingChannels();
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (!channels.contains(channel)) {
            channels.add(0, channel);
            preferenceStore.putString(KEY_UNFOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        }
        removeFromFollowing(channel, null);
        callback.onSuccess(channels);
    }

    /**
     * Replaces the whole following list as given, order included, and, unlike addFollow, leaves
     * the unfollowing list untouched.
     */
    @Override
    public void putFollowings(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback) {
        preferenceStore.putString(KEY_FOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        callback.onSuccess(channels);
    }

    @Override
    public void putUnfollowings(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback) {
        preferenceStore.putString(KEY_UNFOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        callback.onSuccess(channels);
    }

    /**
     * Maps each stored channel's id to a string; only when the JSON list is absent or parses to
     * null does it read the comma-separated string, e.g. "12,34" gives ["12", "34"] and an empty
     * or missing string gives an empty list.
     */
    @Override
    public void getFollowingChannelIds(RequestCallback<List<String>> callback) {
        List<ContentChannelResponse> channels = loadFollowingChannels();
        if (channels != null) {
            List<String> channelIds = new ArrayList<>(channels.size());
            for (ContentChannelResponse channel : channels) {
                channelIds.add(String.valueOf(channel.getId()));
            }

            callback.onSuccess(channelIds);
        } else {
            callback.onSuccess(loadFollowingChannelIds());
        }
    }

    /**
     * Passes null to the callback when no following list has been stored, not an empty list.
     */
    @Override
    public void getFollowingChannels(RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onSuccess(loadFollowingChannels());
    }

    @Override
    public void getUnfollowingChannelIds(RequestCallback<List<String>> callback) {
        List<ContentChannelResponse> channels = loadUnfollowingChannels();
        if (channels != null) {
            List<String> channelIds = new ArrayList<>(channels.size());
            for (ContentChannelResponse channel : channels) {
                channelIds.add(String.valueOf(channel.getId()));
            }

            callback.onSuccess(channelIds);
        } else {
            callback.onSuccess(loadUnfollowingChannelIds());
        }
    }

    @Override
    public void getUnfollowingChannels(RequestCallback<List<ContentChannelResponse>> callback) {
        callback.onSuccess(loadUnfollowingChannels());
    }

    @Override
    public void putRecentlyFetchedChannels(List<ContentChannelResponse> channels, RequestCallback<List<ContentChannelResponse>> callback) {
        preferenceStore.putString(KEY_RECENT_CHANNELS_DATA, gson.toJson(channels));
        callback.onSuccess(channels);
    }

    /**
     * Unlike the following and unfollowing getters, reports an empty immutable list when nothing
     * has been stored.
     */
    @Override
    public void getRecentlyFetchedChannels(RequestCallback<List<ContentChannelResponse>> callback) {
        String channelsData = preferenceStore.getString(KEY_RECENT_CHANNELS_DATA, null);
        if (channelsData != null) {
            callback.onSuccess(parseChannels(channelsData));
        } else {
            callback.onSuccess(Collections.<ContentChannelResponse>emptyList());
        }
    }


    private String getFollowingIdsString() {
        return preferenceStore.getString(KEY_FOLLOWING_CHANNELS, "");
    }


    private String getUnfollowingIdsString() {
        return preferenceStore.getString(KEY_UNFOLLOWING_CHANNELS, "");
    }

    /**
     * String.split drops trailing empty pieces, so "12,34," yields two ids, while an inner ",,"
     * still yields an empty id.
     */
    private List<String> loadFollowingChannelIds() {
        if (getFollowingIdsString().isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(getFollowingIdsString().split(",")));
    }

    private List<String> loadUnfollowingChannelIds() {
        if (getUnfollowingIdsString().isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(getUnfollowingIdsString().split(",")));
    }

    /**
     * Returns null when the key is absent, which callers treat as no list yet and replace with a
     * new list or the id-string fallback.
     */
    private List<ContentChannelResponse> loadFollowingChannels() {
        String channelsData = preferenceStore.getString(KEY_FOLLOWING_CHANNELS_DATA, null);
        if (channelsData != null) {
            return parseChannels(channelsData);
        }
        return null;
    }

    private List<ContentChannelResponse> loadUnfollowingChannels() {
        String channelsData = preferenceStore.getString(KEY_UNFOLLOWING_CHANNELS_DATA, null);
        if (channelsData != null) {
            return parseChannels(channelsData);
        }
        return null;
    }

    /**
     * Called from addUnfollow with a null callback; List.remove drops the first equal channel, and
     * a given callback would receive the list after any removal.
     */
    private void removeFromFollowing(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        List<ContentChannelResponse> channels = loadFollowingChannels();
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (channels.contains(channel)) {
            channels.remove(channel);
            preferenceStore.putString(KEY_FOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        }
        if (callback != null) {
            callback.onSuccess(channels);
        }
    }

    private void removeFromUnfollowing(ContentChannelResponse channel, RequestCallback<List<ContentChannelResponse>> callback) {
        List<ContentChannelResponse> channels = loadUnfollowingChannels();
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (channels.contains(channel)) {
            channels.remove(channel);
            preferenceStore.putString(KEY_UNFOLLOWING_CHANNELS_DATA, gson.toJson(channels));
        }
        if (callback != null) {
            callback.onSuccess(channels);
        }
    }

    /**
     * Returns null for an empty string so callers fall back as for a missing key; the TypeToken
     * subclass keeps the List element type, which Gson needs to build ContentChannelResponse
     * objects instead of generic maps.
     */
    private List<ContentChannelResponse> parseChannels(String channelsData) {
        if (channelsData.isEmpty()) {
            return null;
        }

        Type listType = new TypeToken<List<ContentChannelResponse>>() {
        }.getType();
        return gson.fromJson(channelsData, listType);
    }
}
