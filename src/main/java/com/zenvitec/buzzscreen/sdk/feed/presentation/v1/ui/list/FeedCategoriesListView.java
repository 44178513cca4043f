package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.Feed;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentCategoriesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The category picker of the For You tab, dropped over the feed: "All" and the server's categories.
 * Picking one tells the listener (which closes the list); tapping beside the list closes it.
 */
public class FeedCategoriesListView extends FrameLayout {

    public interface OnCategorySelectedListener {
        void onCategorySelected(ContentCategory category);
    }

    private final RecyclerView recycler;
    private final List<ContentCategory> categories = new ArrayList<>();
    private Feed feed;
    private OnCategorySelectedListener onCategorySelectedListener;
    private boolean loaded;

    public FeedCategoriesListView(Context context) {
        super(context);
        setId(R.id.bs_layout_feed_categories);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    feed.closeView(FeedCategoriesListView.this);
                }
            }
        });

        recycler = new RecyclerView(context);
        recycler.setBackgroundColor(getResources().getColor(R.color.feed_card));
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(new CategoryAdapter());
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        categories.add(ContentCategory.getCategoryAll(getResources()));
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener;
    }

    public List<ContentCategory> getCategories() {
        return categories;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loadCategories();
        }
    }

    private void loadCategories() {
        FeedHttpRequest.getHttpTaskBuilder(getContext(), FeedHttpRequest.Path.ContentCategories).build()
                .get(GetContentCategoriesResponse.class, new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object response, String responseString) {
                        ArrayList<ContentCategory> received = ((GetContentCategoriesResponse) response).getCategories();
                        if (received != null) {
                            loaded = true;
                            categories.addAll(received);
                            recycler.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse response, Throwable error) {
                    }
                });
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int padding = DrawingUtils.dipToPixel(parent.getContext(), 16);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(getResources().getColor(R.color.feed_text_primary));
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ContentCategory category = categories.get(position);
            ((TextView) holder.itemView).setText(category.getTranslation());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCategorySelectedListener != null) {
                        onCategorySelectedListener.onCategorySelected(category);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
