/*
 * Response body for a content-channels request, exposing the parsed channel list through one
 * getter.
 */
package com.zenvitec.buzzscreen.sdk.feed.network.protocols;

import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;

import java.util.ArrayList;

public class GetContentChannelsResponse {
    private ArrayList<ContentChannel> channels;

    public ArrayList<ContentChannel> getChannels() {
        return channels;
    }
}
