/*
 * Runs a request for channels through BuzzScreenApi with the Context stored at construction. The
 * unfollowingChannelIds string is passed on unchanged, and results reach the caller through a
 * ResponseListener.
 */
package com.zenvitec.domain.usecase;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;

import org.json.JSONObject;

public class RequestGetChannelsUseCase {
    private final Context context;

    public RequestGetChannelsUseCase(Context context) {
        this.context = context;
    }

    public void execute(String unfollowingChannelIds, ResponseListener respListener) {
        BuzzScreenApi.requestGetChannels(context, unfollowingChannelIds, respListener);
    }

    /**
     * The caller implements these callbacks. BuzzScreenApi decides which of them fire and in what
     * order.
     */
    public interface ResponseListener {
        public void onSuccess(JSONObject channelItemList);

        public void onFinish();

        public void onFail();
    }
}
