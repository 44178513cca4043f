/*
 * Shows the channels the user follows as a three-column grid and keeps it in step with follow
 * changes. The first tab selection reads the followed-id string. If it is empty, an empty adapter
 * is built with no network call; otherwise a background thread fetches the channels with an "ids"
 * parameter. The result is posted to the view, where one adapter is created and then reused.
 * FollowingEvent messages, delivered on the main thread, insert or remove cells and re-check the
 * empty state. The empty state offers a tap that switches to the explore tab.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedView;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentChannel;
import com.zenvitec.buzzscreen.sdk.feed.event.FollowingEvent;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentChannelsResponse;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedChannelGridItemView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowingView extends FeedBaseTab {
    /**
     * Null until showChannels first runs. It also serves as the "already loaded" flag for
     * onTabSelected, and events that arrive before loading are ignored.
     */
    ChannelAdapter adapter;

    public FollowingView(Context context) {
        super(context);

        toolbar.updateUi(R.drawable.ic_toolbar_following, getResources().getString(R.string.title_following));
        // Padding is 12dp left and right, 16dp top and 8dp bottom. With clipping turned off below,
        // items stay drawn while they scroll through the padding.
        recycler.setPadding(DrawingUtils.dipToPixel(context, 12), DrawingUtils.dipToPixel(context, 16),
                DrawingUtils.dipToPixel(context, 12), DrawingUtils.dipToPixel(context, 8));
        recycler.setClipToPadding(false);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void onTabSelected() {
        // Channels load only once; later selections keep the list that FollowingEvent updates.
        if (adapter == null) {
            loadChannels();
        }
    }

    void loadChannels() {
        final String ids = ChannelConfig.getFollowingString();
        // No followed ids means showChannels(null), which builds an empty adapter so the
        // tutorial-style empty state appears without showing progress.
        if (StringUtils.isEmpty(ids)) {
            showChannels(null);
            return;
        }
        showProgress();

        // The request is started off the UI thread; showChannels posts its work back to the view,
        // so adapter changes happen on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedHttpRequest.getHttpTaskBuilder(FollowingView.this.getContext(),
                        FeedHttpRequest.Path.ContentChannels)
                        .addParam("ids", ids)
                        .build()
                        .get(GetContentChannelsResponse.class, new HttpRequest.ResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Object data, String content) {
                                // The cast matches the class passed to get.
                                onChannelsResponse(statusCode, (GetContentChannelsResponse) data, content);
                            }

                            public void onChannelsResponse(int statusCode, GetContentChannelsResponse response, String content) {
                                showChannels(response.getChannels());
                                hideProgress();
                            }

                            @Override
                            public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                                handleNetworkError();
                                hideProgress();
                            }
                        });
            }
        }).start();
    }

    /**
     * The adapter is created only on the first call; later calls replace its list, notify it and
     * attach it again.
     */
    private void showChannels(final ArrayList<ContentChannel> channels) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    adapter = new ChannelAdapter();
                }
                // A null list becomes an empty one inside setChannels, so getChannels is non-null
                // from here on.
                adapter.setChannels(channels);
                adapter.notifyDataSetChanged();
                recycler.setAdapter(adapter);
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Needs a non-null adapter; both callers run only after one exists.
        if (adapter.getChannels().isEmpty()) {
            // errorView comes from the base tab; when it is null nothing is shown.
            if (errorView != null) {
                errorView.dispatchErrorType(FeedErrorView.ErrorType.EMPTY, getResources().getString(R.string.tutorial_following_title),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the empty-state action switches the feed to the explore
                                // tab.
                                getFeed().getFeedView().selectTab(FeedView.TAB_EXPLORE);
                            }
                        });
                errorView.setMessage(getResources().getString(R.string.tutorial_following_message));
                errorView.setVisibility(VISIBLE);
            }
        } else {
            hideErrorView();
        }
    }

    /**
     * MAIN mode keeps the adapter changes on the UI thread, matching showChannels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowingEvent event) {
        if (adapter != null) {
            if (event.isAdded()) {
                // A new follow goes to position 0, so it shows as the first cell of the grid.
                adapter.insertChannel(0, event.getChannel());
            } else {
                adapter.removeChannel(event.getChannel());
            }
            updateEmptyState();
        }
    }

    class ChannelAdapter extends RecyclerView.Adapter {
        private ArrayList<ContentChannel> channels;

        public ArrayList<ContentChannel> getChannels() {
            return channels;
        }

        /**
         * Keeps the list passed in rather than copying it; null is turned into an empty list.
         */
        public void setChannels(ArrayList<ContentChannel> channels) {
            if (channels != null) {
                this.channels = channels;
            } else {
                this.channels = new ArrayList<>();
            }
        }

        /**
         * pos must be between 0 and size, inclusive; the adapter is told about the single insert
         * so only that cell animates.
         */
        public void insertChannel(int pos, ContentChannel channel) {
            this.channels.add(pos, channel);
            notifyItemInserted(pos);
        }

        public void removeChannel(ContentChannel channel) {
            // indexOf uses ContentChannel.equals. The index is taken before removal so that
            // notifyItemRemoved gets the old position: for [A, B, C], removing B gives pos 1,
            // leaves [A, C] and notifies position 1.
            int pos = channels.indexOf(channel);
            if (pos >= 0) {
                channels.remove(channel);
                notifyItemRemoved(pos);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelViewHolder(parent, viewType);
        }

        public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; each holder wraps a new grid item view.
            return new ChannelViewHolder(new FeedChannelGridItemView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannelViewHolder((ChannelViewHolder) holder, position);
        }

        public void bindChannelViewHolder(ChannelViewHolder holder, int position) {
            final ContentChannel channel = channels.get(position);
            final FeedChannelGridItemView itemView = holder.getItemView();
            // The listener is replaced on every bind, so a recycled cell opens the channel it now
            // shows rather than an earlier one.
            itemView.dispatchViews(channel);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeed().showChannelPage(itemView, channel);
                }
            });
        }

        @Override
        public int getItemCount() {
            // channels is non-null here, because showChannels calls setChannels before it attaches
            // the adapter.
            return channels.size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            FeedChannelGridItemView itemView;

            ChannelViewHolder(FeedChannelGridItemView view) {
                super(view);
                itemView = view;

                // The item fills its grid cell's width. The margins are 4dp on each side and twice
                // that, 8dp, below.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                int margin = DrawingUtils.dipToPixel(getContext(), 4);
                params.setMargins(margin, 0, margin, margin * 2);
                view.setLayoutParams(params);
            }

            public FeedChannelGridItemView getItemView() {
                return itemView;
            }
        }
    }
}
