package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentChannelsResponse;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedChannelPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one category (from Explore), each with a follow / unfollow button; tapping a
 * channel opens its page.
 */
public class FeedChannelsListView extends LinearLayout {
    private final TextView titleView;
    private final RecyclerView recycler;
    private final List<ContentChannel> channels = new ArrayList<>();
    private ContentCategory category;
    private Feed feed;

    public FeedChannelsListView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_channels);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(getResources().getColor(R.color.feed_background));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(getResources().getColor(R.color.feed_toolbar));
        int padding = DrawingUtils.dipToPixel(context, 12);
        TextView back = new TextView(context);
        back.setText(R.string.feed_back);
        back.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    feed.closeView(FeedChannelsListView.this);
                }
            }
        });
        header.addView(back);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.feed_toolbar_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.addView(titleView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, DrawingUtils.dipToPixel(context, 56)));

        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(new ChannelAdapter());
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void prepareData(ContentCategory category) {
        this.category = category;
        titleView.setText(category.getTranslation());
    }

    /**
     * Starts loading the category's channels.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
        FeedHttpRequest.getHttpTaskBuilder(getContext(), FeedHttpRequest.Path.ContentChannels)
                .addParam("category_id", category.getId())
                .build()
                .get(GetContentChannelsResponse.class, new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object response, String responseString) {
                        ArrayList<ContentChannel> received = ((GetContentChannelsResponse) response).getChannels();
                        if (received != null) {
                            channels.clear();
                            channels.addAll(received);
                            recycler.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                    }
                });
    }

    public List<ContentChannel> getChannels() {
        return channels;
    }

    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(getResources().getColor(R.color.feed_card));
            int padding = DrawingUtils.dipToPixel(context, 16);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(context);
            name.setTextColor(getResources().getColor(R.color.feed_text_primary));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            TextView follow = new TextView(context);
            follow.setTextColor(getResources().getColor(R.color.feed_tab_selected));
            row.addView(follow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 1);
            row.setLayoutParams(params);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ContentChannel channel = channels.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(channel.getName());
            final TextView follow = (TextView) row.getChildAt(1);
            follow.setText(FeedChannelPageView.isFollowing(channel.getId()) ? R.string.feed_following : R.string.feed_follow);
            follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedChannelPageView.toggleFollow(getContext(), channel);
                    follow.setText(FeedChannelPageView.isFollowing(channel.getId()) ? R.string.feed_following : R.string.feed_follow);
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed != null) {
                        feed.showChannelPage(holder.itemView, channel);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
}
