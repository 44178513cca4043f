package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ArticlesResponse;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.event.FollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.event.UnfollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element.RecyclerSpaceDecoration;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A channel's page inside the feed: its name with a follow / unfollow button, and its articles,
 * page by page.
 */
public class FeedChannelPageView extends LinearLayout {
    private final FeedOverlayHeader header;
    private final RecyclerView recycler;
    private ContentChannel channel;
    private Feed feed;
    private FeedCampaignAdapter adapter;

    public FeedChannelPageView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_channel_page);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.feed_background));

        header = new FeedOverlayHeader(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new RecyclerSpaceDecoration(DrawingUtils.dipToPixel(context, 12), false, true));
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        header.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    feed.closeView(FeedChannelPageView.this);
                }
            }
        });
        header.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(getContext(), channel);
                updateFollow();
            }
        });
    }

    public void prepareData(ContentChannel channel) {
        this.channel = channel;
        header.titleView.setText(channel.getName());
        header.actionButton.setVisibility(VISIBLE);
        updateFollow();
    }

    /**
     * Starts loading the channel's articles.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
        loadArticles();
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    public static boolean isFollowing(long channelId) {
        return ChannelConfig.getFollowingList().contains(String.valueOf(channelId));
    }

    /**
     * Follows the channel, or unfollows it when it is followed: the stored id lists change, the
     * config goes to the server and the tabs hear of it (an unfollowed channel's articles leave
     * the lists).
     */
    public static void toggleFollow(Context context, ContentChannel channel) {
        boolean follow = !isFollowing(channel.getId());
        if (follow) {
            ChannelConfig.addFollowing(channel.getId());
            ChannelConfig.removeUnfollowing(channel.getId());
        } else {
            ChannelConfig.removeFollowing(channel.getId());
            ChannelConfig.addUnfollowing(channel.getId());
        }
        ChannelConfig.sendToServer(context);
        EventBus.getDefault().post(new FollowingEvent(follow, channel));
        EventBus.getDefault().post(new UnfollowingEvent(!follow, channel));
    }

    private void updateFollow() {
        header.actionButton.setText(isFollowing(channel.getId()) ? R.string.feed_following : R.string.feed_follow);
    }

    private void loadArticles() {
        HttpRequest.Builder builder = FeedUtils.getArticlesRequestBuilder(getContext())
                .addParam("channel_id", String.valueOf(channel.getId()));
        if (adapter != null && adapter.getQueryKey() != null) {
            builder.addParam("query_key", adapter.getQueryKey());
        }
        builder.build().get(ArticlesResponse.class, new HttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object response, String responseString) {
                ArticlesResponse articles = (ArticlesResponse) response;
                showArticles(articles.getArticles(), articles.getQueryKey());
            }

            @Override
            public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                showArticles(null, null);
            }
        });
    }

    private void showArticles(final ArrayList<Campaign> articles, final String queryKey) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    adapter = new FeedCampaignAdapter(false, "feed_channel", feed);
                    adapter.setEndlessScrollListener(new FeedCampaignAdapter.EndlessScrollListener() {
                        @Override
                        public void onMoreDataNeeded(int position) {
                            loadArticles();
                        }
                    });
                    recycler.setAdapter(adapter);
                    adapter.setRecyclerImpressionTracker(new RecyclerImpressionTracker());
                }
                adapter.setQueryKey(queryKey);
                adapter.addArticles(articles);
                adapter.getRecyclerImpressionTracker().scheduleImpressionCheck();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
