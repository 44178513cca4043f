package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

/**
 * Sends the stored following and unfollowing channel ids to the server's content config. Failures
 * are logged only: the local state stays as it is and the next change sends the whole config again.
 */
class ChannelConfigSync {
    static void send(final ChannelRepository channelRepository, final ConfigRepository configRepository, final String tag) {
        channelRepository.getFollowingIds(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(final List<String> followingIds) {
                channelRepository.getUnfollowingIds(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> unfollowingIds) {
                        configRepository.setChannelConfig(followingIds, unfollowingIds, new RequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogHelper.e(tag, "setChannelConfig", t);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogHelper.e(tag, "getUnfollowingIds", t);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(tag, "getFollowingIds", t);
            }
        });
    }
}
