/*
 * Shows content categories in a three-column grid, fetched the first time the tab is selected. The
 * request runs on a worker thread, and its result is posted to the UI thread. There a
 * CategoryAdapter is created, may get a one-time tutorial header controlled by a preference flag,
 * is filled with the categories and is attached to the recycler. The header row spans all columns
 * and each category cell spans one. Tapping a cell passes the cell view and its category to the
 * feed's showChannels.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.tab;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.ContentCategory;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetContentCategoriesResponse;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedErrorView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.FeedTutorialView;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element.HeaderRecyclerAdapter;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.item.FeedCategoryGridItemView;

import java.util.ArrayList;

/**
 * 채널탭
 * */

public class ExploreView extends FeedBaseTab {
    /**
     * Holds the tutorial flag; the second constructor lets a caller supply its own store instead
     * of the SDK instance's.
     */
    private final PreferenceStore preferenceStore;
    /**
     * Stays null until the first successful response, which is what makes onTabSelected fetch only
     * once.
     */
    private CategoryAdapter categoryAdapter;

    public ExploreView(Context context) {
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    public ExploreView(Context context, PreferenceStore preferenceStore) {
        super(context);

        this.preferenceStore = preferenceStore;

        toolbar.updateUi(R.drawable.ic_toolbar_explore, getResources().getString(R.string.title_explore));

        // Padding is 12dp left and right, 16dp top and 8dp bottom; clipToPadding false lets grid
        // cells draw into the padding as they scroll.
        recycler.setPadding(DrawingUtils.dipToPixel(context, 12), DrawingUtils.dipToPixel(context, 16), DrawingUtils.dipToPixel(context, 12), DrawingUtils.dipToPixel(context, 8));
        recycler.setClipToPadding(false);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes all spanCount (3) columns so it fills its own row, and each
                // category takes 1. With a header at position 0, that row holds only the header
                // and positions 1 to 3 share the next row.
                return categoryAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onTabSelected() {
        // After a failed request the adapter is still null, so selecting the tab again retries the
        // load.
        if(null == categoryAdapter) {
            loadCategories();
        }
    }

    private void loadCategories() {
        showProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpRequest httpRequest = FeedHttpRequest.getHttpTaskBuilder(getContext(), FeedHttpRequest.Path.ContentCategories).build();
                httpRequest.get(GetContentCategoriesResponse.class, new HttpRequest.ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object response, String responseString) {
                        onResponse(statusCode, (GetContentCategoriesResponse) response, responseString);
                    }

                    public void onResponse(int statusCode, GetContentCategoriesResponse res, String responseString) {
                        // A null list from the response is passed on as an empty list, so the
                        // empty state is shown.
                        ArrayList<ContentCategory> categories = res.getCategories();
                        // A non-empty list lets showCategories set up the adapter and tutorial
                        // header.
                        showCategories(categories != null ? categories : new ArrayList<ContentCategory>());
                        hideProgress();
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse res, Throwable error) {
                        // The network error appears only while the recycler has no adapter
                        // attached.
                        handleNetworkError();
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    private void showCategories(final ArrayList<ContentCategory> categories) {
        // Runs on the UI thread, which is where categoryAdapter is created and where
        // updateEmptyState reads it.
        post(new Runnable() {
            @Override
            public void run() {
                if(null == categoryAdapter) {
                    categoryAdapter = new CategoryAdapter();

                    //튜토리얼은 한번만
                    if(categories != null && !categories.isEmpty() && !preferenceStore.getBoolean("tutorial_explore_shown", false)) {
                        preferenceStore.putBoolean("tutorial_explore_shown", true);

                        categoryAdapter.setHeader(R.drawable.ic_feed_tutorial_explore,
                                getResources().getString(R.string.tutorial_explore_title),
                                getResources().getString(R.string.tutorial_explore_message),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the tutorial header removes it from the grid.
                                        categoryAdapter.clearHeader();
                                    }
                                });
                    }
                }

                // Every call replaces the list, notifies the adapter and sets it on the recycler
                // again before the empty state is updated.
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();
                recycler.setAdapter(categoryAdapter);
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // An empty category list shows the EMPTY error view; otherwise the error view is hidden.
        if(categoryAdapter.getCategories().isEmpty()) {
            showErrorView(FeedErrorView.ErrorType.EMPTY);
        } else {
            hideErrorView();
        }
    }

    /**
     * Grid adapter that serves as its own RecyclerHeader. The header callbacks create and bind a
     * tutorial view from fields stored by setHeader, and the item callbacks create and bind
     * category cells from the categories list.
     */
    private class CategoryAdapter extends HeaderRecyclerAdapter implements HeaderRecyclerAdapter.RecyclerHeader {
        /**
         * Must be set before the adapter is attached, because getCount and binding read it
         * directly.
         */
        ArrayList<ContentCategory> categories;
        private int headerIconRes;
        private String headerTitle, headerMessage;
        private OnClickListener headerClickListener;

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            FeedCategoryGridItemView gridItemView;
            CategoryViewHolder(FeedCategoryGridItemView view) {
                super(view);
                gridItemView = view;

                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                int spacingSmall = DrawingUtils.dipToPixel(getContext(), 4);
                // Each cell gets 4dp left and right margins and an 8dp bottom margin, on top of
                // the recycler's padding.
                params.setMargins(spacingSmall, 0, spacingSmall, spacingSmall*2);
                view.setLayoutParams(params);
            }

            public FeedCategoryGridItemView getGridItemView() {
                return gridItemView;
            }
        }

        class TutorialViewHolder extends RecyclerView.ViewHolder {
            FeedTutorialView tutorialView;
            public TutorialViewHolder(FeedTutorialView tutorialView) {
                super(tutorialView);
                this.tutorialView = tutorialView;
                this.tutorialView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            public FeedTutorialView getTutorialView() {
                return tutorialView;
            }
        }

        @Override
        public void onBindHeaderHolder(Object holder, int position) {
            // The cast holds because onCreateHeaderHolder always returns a TutorialViewHolder.
            bindTutorialHeader((TutorialViewHolder) holder, position);
        }

        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateItemHolder always returns a CategoryViewHolder.
            bindCategoryHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public Object onCreateHeaderHolder(ViewGroup parent, int viewType) {
            return createTutorialHeader(parent, viewType);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        public ArrayList<ContentCategory> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<ContentCategory> categories) {
            this.categories = categories;
        }

        @Override
        protected int getCount() {
            // Counts only the categories; the header is not part of this number.
            return categories.size();
        }

        protected CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(new FeedCategoryGridItemView(parent.getContext()));
        }

        protected void bindCategoryHolder(CategoryViewHolder holder, int position) {
            // The position is used directly as an index into categories.
            final ContentCategory category = categories.get(position);
            final FeedCategoryGridItemView gridItemView = holder.getGridItemView();
            gridItemView.dispatchViews(category);

            gridItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the channels for this category, passing the tapped cell along with it.
                    getFeed().showChannels(gridItemView, category);
                }
            });
        }

        public TutorialViewHolder createTutorialHeader(ViewGroup parent, int viewType) {
            return new TutorialViewHolder(new FeedTutorialView(parent.getContext()));
        }

        public void bindTutorialHeader(TutorialViewHolder tutorialHolder, int position) {
            // Header contents are read at bind time from the fields stored by setHeader.
            tutorialHolder.getTutorialView().updateUi(headerIconRes, headerTitle, headerMessage, headerClickListener);
        }

        public void setHeader(int headerIconRes, String headerTitle, String headerMessage, OnClickListener headerClickListener) {
            // Registers this adapter as the header source before storing the values the header
            // binds.
            setRecyclerHeader(this);

            this.headerIconRes = headerIconRes;
            this.headerTitle = headerTitle;
            this.headerMessage = headerMessage;
            this.headerClickListener = headerClickListener;
        }

        public void clearHeader() {
            // A non-zero icon resource means setHeader has been called; removal is then reported
            // as item 0, where the header sits.
            if(headerIconRes != 0) {
                setRecyclerHeader(null);
                notifyItemRemoved(0);
            }
        }
    }
}
