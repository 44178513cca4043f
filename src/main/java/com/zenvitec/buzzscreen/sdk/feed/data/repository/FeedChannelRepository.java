/*
 * Serves followed, unfollowed and recently fetched channels. It combines a local channel store
 * with a remote source and maps the responses to domain channels. getFollowings returns the cached
 * followings; when the local store has none, it rebuilds both the following and unfollowing
 * caches. It does this by reading the stored ids, fetching those channels remotely and writing
 * them back locally. follow and unfollow change the local store and return the list it reports
 * back, while getChannels always goes to the remote source.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository;

import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ChannelsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentChannelResponse;
import com.zenvitec.buzzscreen.sdk.feed.data.model.mapper.ContentChannelResponseDataMapper;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ChannelDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ChannelRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedChannelRepository implements ChannelRepository {
    public static final String TAG = "FeedChannelRepository";

    /**
     * Used only by fetchChannels; every other method reads or writes the local source.
     */
    private final ChannelDataSource remoteChannelDataSource;
    private final ChannelDataSource localChannelDataSource;

    private final ContentChannelResponseDataMapper contentChannelResponseMapper;

    public FeedChannelRepository(ChannelDataSource localChannelDataSource,
                                 ChannelDataSource remoteChannelDataSource,
                                 ContentChannelResponseDataMapper contentChannelResponseMapper) {
        this.localChannelDataSource = localChannelDataSource;
        this.remoteChannelDataSource = remoteChannelDataSource;
        this.contentChannelResponseMapper = contentChannelResponseMapper;
    }

    @Override
    public void getFollowings(final RequestCallback<List<ContentChannel>> callback) {
        localChannelDataSource.getFollowings(new RequestCallback<List<ContentChannelResponse>>() {
            @Override
            public void onSuccess(List<ContentChannelResponse> response) {
                // Only null triggers a rebuild. An empty cached list goes through the mapper and
                // reaches the caller as an empty result.
                if (response != null) {
                    callback.onSuccess(contentChannelResponseMapper.transform(response));
                } else {
                    // Only the followings result reaches the caller. The unfollowings cache is
                    // rebuilt at the same time with a callback that ignores both outcomes.
                    loadFollowings(callback);
                    loadUnfollowings(new RequestCallback<List<ContentChannel>>() {
                        @Override
                        public void onSuccess(List<ContentChannel> response) { }
                        @Override
                        public void onFailure(Throwable t) { }
                    });
                }
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    private void loadFollowings(final RequestCallback<List<ContentChannel>> callback) {
        localChannelDataSource.getFollowingIds(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> ids) {
                // With no followed ids the caller gets an empty list at once, and an empty
                // followings list is stored without a remote request.
                if (ids.isEmpty()) {
                    callback.onSuccess(new ArrayList<ContentChannel>());
                    localChannelDataSource.putFollowings(Collections.<ContentChannelResponse>emptyList(), new RequestCallback<List<ContentChannelResponse>>() {
                        @Override
                        public void onSuccess(List<ContentChannelResponse> channels) { }
                        @Override
                        public void onFailure(Throwable t) { }
                    });
                } else {
                    ChannelsParams params = new ChannelsParams();
                    // Ids are sent as one comma-joined string, e.g. ["3","7"] becomes "3,7".
                    params.setIds(TextUtils.join(",", ids));
                    fetchChannels(params, new RequestCallback<List<ContentChannel>>() {
                        @Override
                        public void onSuccess(List<ContentChannel> response) {
                            // The caller is answered before the cache write; a failed write is
                            // ignored.
                            callback.onSuccess(response);
                            // Channels are turned back into response objects because the local
                            // store takes that type.
                            List<ContentChannelResponse> responses = new ArrayList<>(response.size());
                            for (ContentChannel contentChannel : response) {
                                responses.add(new ContentChannelResponse(contentChannel.getId(),
                                        contentChannel.getName(),
                                        contentChannel.getIconUrl(),
                                        contentChannel.getCategory()));
                            }
                            localChannelDataSource.putFollowings(responses, new RequestCallback<List<ContentChannelResponse>>() {
                                @Override
                                public void onSuccess(List<ContentChannelResponse> channels) { }
                                @Override
                                public void onFailure(Throwable t) { }
                            });
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            callback.onFailure(t);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Works like loadFollowings but with the unfollowing ids and putUnfollowings. In getFollowings
     * its result goes to a callback that does nothing.
     */
    private void loadUnfollowings(final RequestCallback<List<ContentChannel>> callback) {
        localChannelDataSource.getUnfollowingIds(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> ids) {
                // With no unfollowed ids, an empty unfollowings list is stored and no remote
                // request is made.
                if (ids.isEmpty()) {
                    callback.onSuccess(new ArrayList<ContentChannel>());
                    localChannelDataSource.putUnfollowings(Collections.<ContentChannelResponse>emptyList(), new RequestCallback<List<ContentChannelResponse>>() {
                        @Override
                        public void onSuccess(List<ContentChannelResponse> channels) { }
                        @Override
                        public void onFailure(Throwable t) { }
                    });
                } else {
                    ChannelsParams params = new ChannelsParams();
                    params.setIds(TextUtils.join(",", ids));
                    fetchChannels(params, new RequestCallback<List<ContentChannel>>() {
                        @Override
                        public void onSuccess(List<ContentChannel> response) {
                            // As with followings, the caller is answered first and the cache
                            // write's outcome is ignored.
                            callback.onSuccess(response);
                            List<ContentChannelResponse> responses = new ArrayList<>(response.size());
                            for (ContentChannel contentChannel : response) {
                                responses.add(new ContentChannelResponse(contentChannel.getId(),
                                        contentChannel.getName(),
                                        contentChannel.getIconUrl(),
                                        contentChannel.getCategory()));
                            }
                            localChannelDataSource.putUnfollowings(responses, new RequestCallback<List<ContentChannelResponse>>() {
                                @Override
                                public void onSuccess(List<ContentChannelResponse> channels) { }
                                @Override
                                public void onFailure(Throwable t) { }
                            });
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            callback.onFailure(t);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Both id lookups go straight to the local store, with no remote fallback.
     */
    @Override
    public void getFollowingIds(RequestCallback<List<String>> callback) {
        localChannelDataSource.getFollowingIds(callback);
    }

    @Override
    public void getUnfollowingIds(RequestCallback<List<String>> callback) {
        localChannelDataSource.getUnfollowingIds(callback);
    }

    @Override
    public void follow(ContentChannel channel, final RequestCallback<List<ContentChannel>> callback) {
        // The domain channel is converted to a response object for the local store. The list the
        // store returns after following is mapped back for the caller.
        ContentChannelResponse response = new ContentChannelResponse(channel.getId(),
                channel.getName(),
                channel.getIconUrl(),
                channel.getCategory());
        localChannelDataSource.follow(response, new RequestCallback<List<ContentChannelResponse>>() {
            @Override
            public void onSuccess(List<ContentChannelResponse> response) {
                callback.onSuccess(contentChannelResponseMapper.transform(response));
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void unfollow(ContentChannel channel, final RequestCallback<List<ContentChannel>> callback) {
        // Mirrors follow. The callback receives the local store's list after the channel is
        // unfollowed.
        ContentChannelResponse response = new ContentChannelResponse(channel.getId(),
                channel.getName(),
                channel.getIconUrl(),
                channel.getCategory());
        localChannelDataSource.unfollow(response, new RequestCallback<List<ContentChannelResponse>>() {
            @Override
            public void onSuccess(List<ContentChannelResponse> response) {
                callback.onSuccess(contentChannelResponseMapper.transform(response));
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getRecentChannels(final RequestCallback<List<ContentChannel>> callback) {
        // Only the local store is read; nothing here fetches recent channels remotely.
        localChannelDataSource.getRecentlyFetchedChannels(new RequestCallback<List<ContentChannelResponse>>() {
            @Override
            public void onSuccess(List<ContentChannelResponse> response) {
                callback.onSuccess(contentChannelResponseMapper.transform(response));
            }
            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getChannels(ChannelsParams params, RequestCallback<List<ContentChannel>> callback) {
        // Results come from the remote source and, unlike the follow-list rebuild, are not cached
        // locally.
        fetchChannels(params, callback);
    }

    private void fetchChannels(ChannelsParams params, final RequestCallback<List<ContentChannel>> callback) {
        // A null or empty remote list maps to an empty result. Errors are logged here and then
        // passed on, so callers do not need to log them again.
        remoteChannelDataSource.getChannels(params, new RequestCallback<List<ContentChannelResponse>>() {
            @Override
            public void onSuccess(List<ContentChannelResponse> response) {
                callback.onSuccess(contentChannelResponseMapper.transform(response));
            }
            @Override
            public void onFailure(Throwable t) {
                LogHelper.e(TAG, "fetchChannels", t);
                callback.onFailure(t);
            }
        });
    }
}
