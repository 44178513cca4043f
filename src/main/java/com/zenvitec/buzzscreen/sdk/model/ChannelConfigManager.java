/*
 * Wraps the static ChannelConfig calls for the list of unfollowed channel ids. It supplies the
 * stored context only to sendToServer, and addUnfollowing returns whatever boolean ChannelConfig
 * gives back.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.ChannelConfig;

import java.util.ArrayList;

public class ChannelConfigManager {
    private final Context context;

    public ChannelConfigManager(Context context) {
        this.context = context;
    }

    public void sendToServer() {
        ChannelConfig.sendToServer(context);
    }

    public void removeUnfollowing(long channelId) {
        ChannelConfig.removeUnfollowing(channelId);
    }

    public boolean addUnfollowing(long channelId) {
        return ChannelConfig.addUnfollowing(channelId);
    }

    public ArrayList<String> getUnfollowingList() {
        return ChannelConfig.getUnfollowingList();
    }
}
